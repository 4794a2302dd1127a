/*
 * Builds the name of the temporary input file for the MathML process from the article folder's
 * object name and the current time. The article id is checked and its folder loaded through ACDC.
 * Any failure is logged and rethrown as a RuntimeException with a fixed message, so callers get
 * either a full name or an exception.
 */
package com.brarenor.ajwf.modules.mathml;

import com.documentum.fc.client.DfServiceException;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

public class DeliverMathMLTempOutputFileName implements ModuleAction<String, String> {
		private IDfId workitemId;
		public DeliverMathMLTempOutputFileName(IDfId workitemId){
			this.workitemId=workitemId;
		}
		public IDfId getWorkitemId() {
			return workitemId;
		}
		public void setWorkitemId(IDfId workitemId) {
			this.workitemId = workitemId;
		}
		@Override
		public String execute(IDfSession session, String strArticleObjectId) throws Exception {		
			IDfId articleFolderID =  new DfId(strArticleObjectId); 	
			String strOutputFileName="";
	 		try{				
								
							// An invalid id throws here and is caught by the generic handler,
							// which replaces the message with its own.
							if( null!=articleFolderID && !articleFolderID.isNull() && articleFolderID.isObjectId()){
								
								LOGGER.debug("Implicit session object obtained is  - "+session);
								LOGGER.debug("The article document id obtained is - "+strArticleObjectId);
								
								Article articleFolder = ACDC.get(session).getObject(articleFolderID, Article.class);
								if(null==articleFolder){
									throw new RuntimeException("Failed to fetch article folder from id "
																+articleFolderID.getId());
								}
								LOGGER.debug("The article folder object obtained is - "+articleFolder.getFolderPath(0));
								
								// A new SimpleDateFormat is made on each call, using the JVM's
								// default time zone and locale.
								SimpleDateFormat sdf = new SimpleDateFormat(MATHMLOUTPUTFILE_DATEFORMAT);	
								
								String fileName=sdf.format(new Date());
								// With the current pattern only the colon replacement has an
								// effect, giving the form dd-MM-yyyy-HH-mm-ss.
								fileName=fileName.replaceAll(SPACE,UNDERSCORE);	 //Replace ' ' with "_"
								fileName=fileName.replaceAll(COLON, HYPHEN);
								// For an article folder named A1, the result is
								// A1_MathML_Input_dd-MM-yyyy-HH-mm-ss.zip.io with the current time
								// filled in.
								strOutputFileName=articleFolder.getObjectName()
										 					+UNDERSCORE
										 					+INPUT
										 					+UNDERSCORE
										 					+fileName
										 					+DOSEXTN_ZIPIO;
								
								
							}else{
								throw new RuntimeException("ValidateAndInvokeMathMLProcess - Invalid article id passed for processing ");
							}
		 		
		 	}catch(DfServiceException e){ 		
		 			// Both catch blocks log the cause and throw a new RuntimeException with a
		 			// fixed message; the original exception is not attached as its cause.
		 			e.printStackTrace();
		 			LOGGER.error("Service exception occurred  - "+e.getStackTraceAsString());
		 			throw new RuntimeException("Service exception when generating MathML output file name");
				
				
		 		
		 	}catch (Exception e){
		 		e.printStackTrace();
				LOGGER.error("Generic exception occurred  - "+e.getMessage());
				throw new RuntimeException("Generic exception when generating MathML output file name");
			
		 	}			
			LOGGER.debug("Output file name generated is :  ");
			return strOutputFileName;

				
		}	
		
		 /** Enable debug logging for this module */
	    private static final Logger LOGGER = Logger.getLogger(DeliverMathMLTempOutputFileName.class);
		
	    /** 
	     * MathML constants
		 */
	   
		public static final String UNDERSCORE="_";
		public static final String COLON=":";
		public static final String HYPHEN="-"; 
		public static final String INPUT="MathML_Input";
		public static final String DOSEXTN_ZIPIO=".zip.io";
		public static final String PLUSESC="\\+";
		public static final String SPACE=" ";
		/**
		 * Pattern for the timestamp; its colons are swapped for hyphens before it is used in the
		 * name.
		 */
		public static final String MATHMLOUTPUTFILE_DATEFORMAT="dd-MM-yyyy:HH:mm:ss";

	}
