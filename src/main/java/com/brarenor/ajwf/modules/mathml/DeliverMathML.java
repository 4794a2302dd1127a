package com.brarenor.ajwf.modules.mathml;

import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.MathMLValidationResult;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

/**
 * This is the class that encapsulates the core API calls to drive the DeliverMathML process
 */



public class DeliverMathML extends ActionBasedModule {
		
	
	
	/**
	 * Method to validate whether or not InlineEquation or Equation tags exist in the source XML or not for MathML transform to be 
	 * invoked at the workitem. 
	 * 
	 * @param strArticleFolderId
	 * @return MathMLValidationResult object
	 * @throws Exception
	 */
	public MathMLValidationResult validateMathMLRequired(final IDfId workitemId,final String strArticleFolderId) throws Exception {
		// workitemId is dereferenced here, so a null work item id fails before any lookup.
		LOGGER.debug("validateMathMLRequired(String strArticleObjectId) - Invoked with arguments - " 
												+ strArticleFolderId
												+ " : Workitem ID : "
												+workitemId.getId());
		// The work item id goes to the action's constructor; the article folder id is the action
		// input.
		return execute(new DeliverMathMLOnStage300(workitemId), strArticleFolderId);	
	}
	
	/**
	 * Method to determine the output file that the MathML process needs to drop at the workitem
	 * 
	 * @param strArticleFolderId
	 * @return the file name
	 * @throws Exception
	 */
	public String getOutputTempFileName(final IDfId workitemId,final String strArticleFolderId) throws Exception {
		LOGGER.debug("DeliverMathMLOutputFileName(String strArticleObjectId) - Invoked with arguments - " 
				+ strArticleFolderId
				+ " : Workitem ID : "
				+workitemId.getId());
		// Same input pair as validateMathMLRequired, but the result is a generated zip file name.
		return execute(new DeliverMathMLTempOutputFileName(workitemId), strArticleFolderId);	
	}

	
	
}
