/*
 * Decides whether an article's XML needs a MathML transform. It loads the article folder, finds
 * the single body XML deliverable in the work folder, parses it with DOMHelper, and looks for
 * Equation elements and then InlineEquation elements. The answer is a MathMLValidationResult:
 * SUCCESS_CODE with the XML id and an element count when either tag is present, and ERROR_CODE
 * otherwise. Exceptions raised inside the try are not thrown to the caller but turned into
 * ERROR_CODE results carrying the message or stack trace. The content stream is closed in a
 * finally block on every path out of the try.
 */
package com.brarenor.ajwf.modules.mathml;

import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.Exception.TooManyObjectsException;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.ItemType;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.brarenor.ajwf.modules.MathMLValidationResult;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

	public class DeliverMathMLOnStage300 implements ModuleAction<String, MathMLValidationResult> {
		private IDfId workitemId;
		public DeliverMathMLOnStage300(IDfId workitemId){
			this.workitemId=workitemId;
		}
		public IDfId getWorkitemId() {
			return workitemId;
		}
		public void setWorkitemId(IDfId workitemId) {
			this.workitemId = workitemId;
		}
		@Override
		public MathMLValidationResult execute(IDfSession session, String strArticleObjectId) throws Exception {
			ByteArrayInputStream articleStream = null;
			// This id is built outside the try, so an exception from this constructor would reach
			// the caller rather than becoming an error result.
			IDfId articleFolderID =  new DfId(strArticleObjectId); 	
			// Declared outside the try so that every returned result, including error ones, can
			// carry the XML id found so far; it stays null if the failure happens before the
			// lookup.
			IDfId articleXMLDocumentObjectId = null;
			try{
						

							// A malformed or null id goes to the else branch, whose
							// RuntimeException is caught by the generic handler below and returned
							// as an ERROR_CODE result.
							if( null!=articleFolderID && !articleFolderID.isNull() && articleFolderID.isObjectId()){
								
								LOGGER.debug("Implicit session object obtained is  - "+session);
								LOGGER.debug("The article document id obtained is - "+strArticleObjectId);
								
								Article articleFolder = ACDC.get(session).getObject(articleFolderID, Article.class);
								if(null==articleFolder){
									throw new RuntimeException("Failed to fetch article folder from id "
																+articleFolderID.getId());
								}
								LOGGER.debug("The article folder object obtained is - "+articleFolder.getFolderPath(0));
								
								StageFolder stageFolder = articleFolder.getcurrentStageFolder();
								if(null==stageFolder){
									throw new RuntimeException("Failed stage folder from article folder  "
																+articleFolderID.getId());
								}
								LOGGER.debug("The stage folder object obtained is - "+stageFolder.getFolderPath(0));
								LOGGER.debug("Fetching article XML for processing ... - ");
								
								// The body XML is searched for in the article's work folder, not
								// in the current stage folder fetched above.
								List<IDfId> lArticleXml = ItemType.XML_WITH_BODY.selectDeliverablesFromFolder(articleFolder.getworkFolder());
												
								// Zero matches and more than one match are both rejected, so
								// exactly one XML document must exist; either failure ends in one
								// of the catch blocks below.
								if(null==lArticleXml || 0==lArticleXml.size()){
									throw new RuntimeException("Failed to obtain article XML document from the article work folder "
																+articleFolder.getworkFolder().getFolderPath(0));
								}
								if(1!=lArticleXml.size()){
									throw new TooManyObjectsException("Too many article XML document(s) found the article work folder "
											+articleFolder.getworkFolder().getFolderPath(0));									
								}
								LOGGER.debug("Article XML fetched is "+lArticleXml.get(0).getId());
								articleXMLDocumentObjectId = lArticleXml.get(0);
									IDfSysObject articleDoc = (IDfSysObject)session.getObject(articleXMLDocumentObjectId);
									if( null==articleDoc){
										throw new RuntimeException("Failed to fetch article document from id "
																	+lArticleXml.get(0).getId());
									}
								
								LOGGER.debug("Fetching article XML content for "+articleXMLDocumentObjectId.getId());
								
								// The stream is held in articleStream so the finally block can
								// close it even when a result is returned from inside the try.
								articleStream = articleDoc.getContent();
								LOGGER.debug("Fetched article XML content submitting content for parsing ... "+articleXMLDocumentObjectId.getId());
								Document articleXMLDocument = DOMHelper.parse(articleStream);
								LOGGER.debug("Parsed the content for article XML "+articleXMLDocumentObjectId.getId());
								// Equation is checked before InlineEquation, so an article
								// containing both reports only the Equation count.
								NodeList equationTag = articleXMLDocument.getElementsByTagName("Equation");
								
								if(null!=equationTag && 0!=equationTag.getLength()){
									LOGGER.debug("validateMathMLRequired(String strArticleObjectId) - Equation tag found in article XML- The number of equations in the XML is "+equationTag.getLength());
									return new MathMLValidationResult(MathMLValidationResult.SUCCESS_CODE, 
																		articleXMLDocumentObjectId,
																		" Equation found in article : "
																		+strArticleObjectId+" : Count of equations "+equationTag.getLength(), "");										
								}
								
								
								LOGGER.debug("validateMathMLRequired(String strArticleObjectId) - Equation tag not found in article XML- Checking for inline equation ");
								NodeList inlineEquationTag = articleXMLDocument.getElementsByTagName("InlineEquation");
								
								if(null!=inlineEquationTag && 0!=inlineEquationTag.getLength()){
									
														
									LOGGER.debug("validateMathMLRequired(String strArticleObjectId) -Inline Equation tag found in article XML- The number of  inline equations in the XML is "+inlineEquationTag.getLength());
									return new MathMLValidationResult(MathMLValidationResult.SUCCESS_CODE, 
																		articleXMLDocumentObjectId,
																		"Inline Equation found in article : "
																		+strArticleObjectId+" : Count of inline equations "+inlineEquationTag.getLength(), "");										
								}
								
						
								
							}else{
								throw new RuntimeException("ValidateAndInvokeMathMLProcess - Invalid article id passed for processing ");
							}
		 		
				}catch(DfServiceException e){ 		
		 			// Handled before the generic catch so that service failures get their own
		 			// message and put the full stack trace in the result's last field.
		 			e.printStackTrace();
		 			LOGGER.error("Service exception occurred  - "+e.getStackTraceAsString());
					return new MathMLValidationResult(MathMLValidationResult.ERROR_CODE, 
														articleXMLDocumentObjectId,
														"Error : Service Exception when processing article "
														+strArticleObjectId
														,e.getStackTraceAsString());	
					
		 		
				}catch (Exception e){
		 			// Every other exception, including the RuntimeExceptions thrown above, becomes
		 			// an ERROR_CODE result with only the exception message as detail.
		 			e.printStackTrace();
					LOGGER.error("Generic exception occurred  - "+e.getMessage());
					return new MathMLValidationResult(MathMLValidationResult.ERROR_CODE, 
														articleXMLDocumentObjectId,
														"Error : Generic Exception when processing article "
														+strArticleObjectId
														,e.getMessage());	
				}finally{
		 			// Still null when the failure happened before content was fetched, in which
		 			// case closing is skipped.
		 			if(null!=articleStream){
		 				try{
	 						articleStream.close();
	 					}catch(Exception e){
	 						e.printStackTrace();
	 						LOGGER.error("Error closing stream for document content");
	 					}

		 			}
	            }	
			
			// Reached only when the XML parsed without either tag, since every other path returns
			// or ends in a catch; the result is ERROR_CODE but keeps the XML id.
			LOGGER.debug("validateMathMLRequired(String strArticleObjectId) -No Inline Equation tag or Equation tags found in article XML ");
			return new MathMLValidationResult(MathMLValidationResult.ERROR_CODE, 
												articleXMLDocumentObjectId,
					                          "No Equation or Inline Equation found in the article XML"
					                          ,"");											
		}	
		
		 /** Enable debug logging for this module */
	    private static final Logger LOGGER = Logger.getLogger(DeliverMathMLOnStage300.class);
		
	}
