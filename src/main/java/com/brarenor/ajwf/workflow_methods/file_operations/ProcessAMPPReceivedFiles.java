/*
 * Files each received attachment of a workflow step under an article's stage folder, picking the
 * target by matching the attachment's name against fixed patterns. Two entry points, one for AMPP
 * files and one for Elf files, map the stage name to a stage folder and trim each document's name
 * and set its format. They then hand each document to a router of their own. A router builds the
 * folder path from article path, stage folder and a suffix, and looks for a matching object there.
 * If one exists, the attachment is checked in as a new version of it; otherwise the attachment
 * itself is moved into the folder, and log files are first retyped to ajwf_log_object.
 */
package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.documentum.operations.IDfFormatRecognizer;
import com.brarenor.ajwf.common.delivercontent.util.FileImportHelper;
import com.brarenor.ajwf.constants.IConstants;
import com.brarenor.ajwf.util.UtilityMethods;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class ProcessAMPPReceivedFiles{
	
	/**
	 * Shared helper that supplies the indentation prefix for log lines and runs the check-out and
	 * check-in used when an existing object gets a new version.
	 */
	UtilityMethods utilObj = new UtilityMethods();

	/**
	 * Sets item_type from the object name, see {@link FileImportHelper#setAttributesForWorkitems}.
	 * Nothing here saves the document; the caller saves it.
	 */
	private void setWorkitemMetadata(IDfDocument idfDocument) throws DfException{
		FileImportHelper.setAttributesForWorkitems(idfDocument, this);
	}
	
	/**
	 * Entry point for AMPP files: the stage folder is "Prepare Content" when the stage name equals
	 * "PrepareContent" ignoring case, and "Perform Proof" for any other value, null included,
	 * since equalsIgnoreCase(null) is false. The delivery suffix is "/Work" in both cases. The
	 * router does not save a relinked attachment itself, so this loop saves it afterwards.
	 */
	public void setAttachmentsContentTypeForAMPP(IDfSession idfSession, String[] attachmentIds, String strArticleFolderPath, String strStageName) throws DfException {
    	DfLogger.debug(this, utilObj.getSpaces()+"setAttachmentsContentType ::::", null, null);
    	
    	String strDeliveryFolderName = "";
    	String strStageFolderName = "";
    	
    	if("PrepareContent".equalsIgnoreCase(strStageName)){
    		strDeliveryFolderName = "/Work";
    		strStageFolderName = "Prepare Content";
    	}else{
    		strDeliveryFolderName = "/Work";
    		strStageFolderName = "Perform Proof";
    	}
		
		for(int i=0;i<attachmentIds.length;i++){				
	        //Skip entries that are not valid object ids
			if(DfId.isObjectId(attachmentIds[i])){
				
				DfLogger.debug(this, utilObj.getSpaces()+"Attachment ID : "+attachmentIds[i], null, null);	
				// The cast assumes every valid id points to a document; the null check then skips
				// ids whose object could not be loaded.
				IDfDocument idfDocument = (IDfDocument)idfSession.getObject(new DfId(attachmentIds[i]));
				if(idfDocument!=null){
					DfLogger.debug(this, "File Path before setting content type : "+idfDocument.getFile(null), null, null);
					// The name and format step already saves; the second save and the fetch give
					// the router the current server state of the trimmed name.
					setContentTypeFromName(idfSession, idfDocument);
					idfDocument.save();
					idfDocument.fetch(null);
					setAttachmentToArticleForAMPP(idfSession, idfDocument, strArticleFolderPath, strStageFolderName, strDeliveryFolderName);
					// The unexpected-name branch of the router destroys the object and throws a
					// RuntimeException that its DfException catch does not handle, so the
					// exception ends this loop and later ids are not processed.
					if(!idfDocument.isDeleted()){
						idfDocument.save();
						DfLogger.debug(this, utilObj.getSpaces()+"Attachment "+idfDocument.getObjectName()+" Processed and Saved successfully ", null, null);
					}
				}
			}
		}
    }
	
	/**
	 * Entry point for Elf files, using the same stage-to-folder mapping as the AMPP entry point.
	 * Unlike that method it saves nothing after routing, because the Elf router saves the objects
	 * it changes and only labels names it does not recognise instead of throwing.
	 * RuntimeExceptions from the router are rethrown and end the loop.
	 */
	public void setAttachmentsContentTypeForElf(IDfSession idfSession, String[] attachmentIds, String strArticleFolderPath, String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException {
    	DfLogger.debug(this, utilObj.getSpaces()+"setAttachmentsContentType :::: Length of Attachments : "+attachmentIds.length, null, null);
    	
    	String strDeliveryFolderName = "";
    	String strStageFolderName = "";
    	
    	if("PrepareContent".equalsIgnoreCase(strStageName)){
    		strDeliveryFolderName = "/Work";
    		strStageFolderName = "Prepare Content";
    	}else{
    		strDeliveryFolderName = "/Work";
    		strStageFolderName = "Perform Proof";
    	}
		
		for(int i=0;i<attachmentIds.length;i++){				
	        //Skip entries that are not valid object ids
			if(DfId.isObjectId(attachmentIds[i])){
				
				DfLogger.debug(this, utilObj.getSpaces()+"Attachment ID : "+attachmentIds[i], null, null);	
				IDfDocument idfDocument = (IDfDocument)idfSession.getObject(new DfId(attachmentIds[i]));
				if(idfDocument!=null){
					setContentTypeFromName(idfSession, idfDocument);
					// Refetch after the save inside the name step, so the router reads the trimmed
					// object_name rather than the full one.
					idfDocument.fetch(null);
					setAttachmentToArticleForElf(idfSession, idfDocument, strArticleFolderPath, strStageFolderName, strDeliveryFolderName);
				}
			}
		}
    }

	/**
	 * Keeps only the last "/"-separated segment of object_name, e.g. "in/batch/article.pdf"
	 * becomes "article.pdf", and a name without "/" stays unchanged. It then asks the format
	 * recognizer for a format based on that name and stores it as content type. The trimmed name
	 * is also written to subject, and the document is saved here.
	 */
	private void setContentTypeFromName(IDfSession idfSession, IDfDocument idfDocument) throws DfException {
		
		String strObjectName = null;
		String[] strFullObjectName=idfDocument.getObjectName().split("/");
		if(strFullObjectName.length>1)
		strObjectName = strFullObjectName[strFullObjectName.length-1];
		else
			strObjectName = strFullObjectName[0];
		
		DfLogger.debug(this, utilObj.getSpaces()+"strObjectName : "+strObjectName, null, null);
		idfDocument.setObjectName(strObjectName);
		
		IDfClientX cl = new DfClientX();
		IDfFormatRecognizer fileFormat =cl.getFormatRecognizer(idfSession,strObjectName,null);
		DfLogger.debug(this, utilObj.getSpaces()+"File Format is= "+fileFormat, null, null);
		String validFileFormat = fileFormat.getDefaultSuggestedFileFormat();
		// A null or empty suggestion falls back to the format name "unknown" and is logged as an
		// error rather than failing the attachment.
		if(null == validFileFormat || "".equals(validFileFormat)){
		  validFileFormat = "unknown";
		  DfLogger.error(this, "Can not obtain the format for : "+strObjectName, null, null);
		  DfLogger.error(this, "Setting format : "+validFileFormat, null, null);
		}
		DfLogger.debug(this, utilObj.getSpaces()+"Valid File Format : "+validFileFormat, null, null);
		idfDocument.setContentType(validFileFormat);
		idfDocument.setSubject(strObjectName);
		idfDocument.save();
	}
	
	/**
	 * AMPP router: the first matching name test in the chain wins, so order matters. For example,
	 * "x_article.xml" contains "article.xml" and becomes XMLWithBody rather than StyledDocument.
	 * The contains tests run on the lower-cased name, but the endsWith tests are case-sensitive on
	 * the original name. DfExceptions are logged and swallowed, so the caller still saves the
	 * attachment.
	 */
	private void setAttachmentToArticleForAMPP(IDfSession idfSession, IDfDocument idfAttachmentDocObj, String strArticleFolderPath, String strStageFolderName, String strDeliveryFolderName) {
		DfLogger.debug(this, utilObj.getSpaces() + "Inside method processAttachments.", null,null);
        Boolean isCheckedOut = false;
        IDfDocument docObj=null;
        String strObjectName = "";
        boolean isLogObject = false;
        String strObjectType = "";
        String strItemType = "";
        String strLogCategory = "";
        String strLogType = "";
        // The path starts as article path plus stage folder, e.g. "/A1" and "Prepare Content" give
        // "/A1/Prepare Content", then each branch appends its suffix, such as "/Work".
        StringBuilder strFolderPath = new StringBuilder(strArticleFolderPath+"/"+strStageFolderName);
		try {

        	strObjectName = idfAttachmentDocObj.getObjectName();
        	
        	if(strObjectName.toLowerCase().contains("article.xml")){
        		strItemType = "XMLWithBody";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append(strDeliveryFolderName);
        	}else if(strObjectName.toLowerCase().contains("article.pdf")){
        		strItemType = "OnlinePDF";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append(strDeliveryFolderName);
        	}else if(strObjectName.toLowerCase().contains("validation.log")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "ampp_content_checker";
        		isLogObject = true;
        		strFolderPath.append(IConstants.PATH_COPY_EDITING_LOG_FOLDER);
        	}else if(strObjectName.toLowerCase().contains("_error") && strObjectName.endsWith(".xml")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "ampp_messages";
        		strLogType = "Failure";
        		isLogObject = true;
        		strFolderPath.append("/Work/Logs");
        	}else if(strObjectName.toLowerCase().contains("_error") && strObjectName.endsWith(".txt")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "breeze";
        		isLogObject = true;
        		strFolderPath.append("/Work/Logs");
        	}else if(strObjectName.toLowerCase().contains("_success") && strObjectName.endsWith(".txt")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "breeze";
        		isLogObject = true;
        		strFolderPath.append("/Work/Logs");
        	}else if(strObjectName.toLowerCase().contains("_article")){
        		String[] extensions = IConstants.AMPP_FILE_EXT_STYLED_DOC;
        		for(String strExtensions : extensions){
        			if(strObjectName.contains("."+strExtensions)){
        				strItemType = "StyledDocument";
                		strObjectType = "ajwf_workitem";
                		strFolderPath.append(strDeliveryFolderName);
                		break;
        			}
        		}
        	}else{
        		// Names matching no pattern are destroyed and reported by a RuntimeException,
        		// which passes through the DfException catch below to the caller.
        		idfAttachmentDocObj.destroy();
        		throw new RuntimeException("Unexpected file received : "+strObjectName+" | Destroyed Object.. ");
        	}
        	
        	DfLogger.debug(this, "setAttachmentToArticle folder path : "+strFolderPath, null, null);
        	// Workitems are found by folder and item_type, and logs by folder and log_category, so
        	// each folder holds at most one target per item type or category.
        	// getObjectByQualification yields the first match or null.
        	if(!isLogObject){
        		docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType+" where Folder('"+strFolderPath+"') "
            			+" and item_type='"+strItemType+"'");
        	}else{
				docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType+" where Folder('"+strFolderPath+"') "
		    			+" and log_category = '"+strLogCategory+"'");
        	}
        	idfAttachmentDocObj.getFile(null);
            if (docObj != null) {
                DfLogger.debug(this, utilObj.getSpaces() + "Existing version found.Creating new version inside Delivery Folder", null, null);

                // A pending check-out on the existing object is cancelled first, so the check-out
                // below can succeed.
                if(docObj.isCheckedOut()){
    				docObj.cancelCheckout();
    			}
                isCheckedOut=utilObj.executeCheckoutOperation(docObj);
                // The new version is created only when the check-out succeeded; otherwise the
                // attachment is left where it is, untouched.
                if (isCheckedOut) {
                	utilObj.executeCheckinOperation(idfSession, docObj, idfAttachmentDocObj);
                }
            } else {
            	DfLogger.debug(this, utilObj.getSpaces() + "New document processing. Linking to article folder", null, null);
            	if(isLogObject){
            		DfLogger.debug(this, "Object Name of log file : "+strObjectName, null, null);
                    // DQL CHANGE OBJECT moves an object only to a supertype or subtype, so the
                    // retyping goes through dm_document in two steps: workitem to dm_document,
                    // then dm_document to ajwf_log_object.
                    IDfQuery qry = new DfQuery();
                    String strObjId = idfAttachmentDocObj.getObjectId().getId();
                    qry.setDQL("change ajwf_workitem objects to dm_document where r_object_id='"+strObjId+"'" );
                    DfLogger.debug(this, qry.getDQL(), null, null);
                    IDfCollection idfColl1 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
                    // The result collections are closed when still open, so the session does not
                    // keep them.
                    if (null !=idfColl1 && IDfCollection.DF_CLOSED_STATE != idfColl1.getState()){
                    	idfColl1.close();
                    }
                    
                    qry.setDQL("change dm_document objects to ajwf_log_object where r_object_id='"+strObjId+"'" );
                    DfLogger.debug(this, qry.getDQL(), null, null);
                    IDfCollection idfColl2 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
                    if (null !=idfColl2 && IDfCollection.DF_CLOSED_STATE != idfColl2.getState()){
                    	idfColl2.close();
                    }
                    
                    // Refetch so the in-memory object has the new type and its log attributes
                    // before they are set.
                    idfAttachmentDocObj.fetch(null);
                    
                    idfAttachmentDocObj.setString("log_type", strLogType);
                    idfAttachmentDocObj.setString("log_category", strLogCategory);
                    // The name captured before retyping is written back after the type changes.
                    idfAttachmentDocObj.setObjectName(strObjectName);
                    idfAttachmentDocObj.save();
            	}
            	// The attachment takes the target folder's ACL, so it gets the same permissions as
            	// the folder it is moved into.
            	IDfACL folderAcl = idfSession.getFolderByPath(strFolderPath.toString()).getACL();
        		DfLogger.debug(this, folderAcl.getObjectName(), null, null);
            	idfAttachmentDocObj.setACL(folderAcl);
                // Only the first folder link is removed before linking to the target path; any
                // further links stay.
                idfAttachmentDocObj.unlink(idfAttachmentDocObj.getFolderId(0).toString());
                idfAttachmentDocObj.link(strFolderPath.toString());
                setWorkitemMetadata(idfAttachmentDocObj);
            }
            DfLogger.debug(this, utilObj.getSpaces() + "Method processAttachments completed successfully.", null,null);
        } catch (DfException e) {
        	DfLogger.error(this, "Error occured in processing attachment: " + e.getMessage(), null, e);
        }
	}
	
	/**
	 * Reads zsi_execution_counter and returns the next value in the cycle 0, 1, 2, 0. For example
	 * 1 gives 2, and 2 or anything higher gives 0. A DfException is logged and rethrown as a
	 * RuntimeException carrying only its message.
	 */
	private int getExecutionCountForLogs(IDfDocument idfLogObject){
		int executionCount = 0;
		try {
			executionCount = idfLogObject.getInt("zsi_execution_counter");
			DfLogger.debug(this, "Old Execution Count : "+executionCount, null, null);
			executionCount = ((executionCount >= 2) ? 0 : executionCount + 1);
			DfLogger.debug(this, "New Execution Count : "+executionCount, null, null);
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw new RuntimeException(e.getMessage());
		}
		return executionCount;
	}
	
	/**
	 * Elf router: the same lookup and version-or-move logic as the AMPP router, with graphics
	 * subfolders. Workitem lookups also match object_name, and names that match no pattern are
	 * only labelled and kept. RuntimeExceptions are logged and rethrown, and DfExceptions are
	 * logged and swallowed.
	 */
	private void setAttachmentToArticleForElf(IDfSession idfSession, IDfDocument idfAttachmentDocObj, String strArticleFolderPath, String strStageFolderName, String strDeliveryFolderName) {
		DfLogger.debug(this, utilObj.getSpaces() + "Inside method setAttachmentToArticleForElf.", null,null);
        Boolean isCheckedOut = false;
        IDfDocument docObj=null;
        String strObjectName = "";
        boolean isLogObject = false;
        boolean isImageObject = false;
        String strObjectType = "";
        String strItemType = "";
        String strLogCategory = "";
        String strLogType = "";
        StringBuilder strFolderPath = new StringBuilder(strArticleFolderPath+"/"+strStageFolderName);
		try {

        	strObjectName = idfAttachmentDocObj.getObjectName();
        	DfLogger.debug(null, "strObjectName-->" + strObjectName, null, null);
        	// The three PDF tests compare lower-cased name and extension; the image-metadata and
        	// error tests below check ".xml" case-sensitively on the original name.
        	if(strObjectName.toLowerCase().contains("preview_onlinepdf") &&strObjectName.toLowerCase().endsWith(".pdf")){
        		strItemType = "CheckPdfOnline";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append("/Graphics");
        	}else if(strObjectName.toLowerCase().contains("preview_printpdf") && strObjectName.toLowerCase().endsWith(".pdf")){
        		strItemType = "CheckPdfPrint";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append("/Graphics");
        	}else if(strObjectName.toLowerCase().contains("coloronpage") && strObjectName.toLowerCase().endsWith(".pdf")){
        		strItemType = "ColorOnPdf";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append("/Graphics");
        	}else if(strObjectName.toLowerCase().contains("imagemetadata") && strObjectName.endsWith(".xml")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "elf_metadata";
        		isLogObject = true;
        		strFolderPath.append("/Graphics/Logs");
        	}else if(strObjectName.toLowerCase().contains("html") && (strObjectName.toLowerCase().endsWith(".jpg")||strObjectName.toLowerCase().endsWith(".gif"))){
        		strItemType = "OnlineImage";
        		strObjectType = "ajwf_workitem";
        		strFolderPath.append("/Graphics/Online");
        		isImageObject = true;
        		DfLogger.debug(this, "isImageObject : "+isImageObject, null, null);
    		}
        	else if(strObjectName.toLowerCase().contains("_error") && strObjectName.endsWith(".xml")){
        		strObjectType = "ajwf_log_object";
        		strLogCategory = "elf_messages";
        		isLogObject = true;
        		strFolderPath.append("/Graphics/Logs");
        	}
        	else{
        		// An unrecognised file gets the version label "DELETE" and is saved, then the
        		// method returns with the object left in its current folder.
        		idfAttachmentDocObj.mark("DELETE");
        		idfAttachmentDocObj.save();
        		DfLogger.warn(this, "Unexpected file received : "+strObjectName+" | no operations required on Object.. ", null, null);
        		return;
        	}
        	
        	DfLogger.debug(this, "setAttachmentToArticle folder path : "+strFolderPath, null, null);
        	if(!isLogObject){
        		// Quotes in the object name are doubled so the DQL literal stays intact
        		String strEscapedName = idfAttachmentDocObj.getObjectName().replace("'", "''");
        		docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType+" where Folder('"+strFolderPath+"') "
            			+" and object_name = '"+strEscapedName+"' and item_type='"+strItemType+"'");
        		DfLogger.debug(this, strObjectType+" where Folder('"+strFolderPath+"') "+" and object_name = '"+strEscapedName+"' and item_type='"+strItemType+"'", null, null);
        	}else{
				// Log lookups ignore the object name, so any newer log of the same category in the
				// folder becomes a new version of the existing log object.
				docObj = (IDfDocument) idfSession.getObjectByQualification(strObjectType+" where Folder('"+strFolderPath+"') "
		    			+" and log_category = '"+strLogCategory+"'");
				

        		DfLogger.debug(this, strObjectType+" where Folder('"+strFolderPath+"') "+" and log_category = '"+strLogCategory+"'", null, null);
        	}
            if (docObj != null) {
                DfLogger.debug(this, utilObj.getSpaces() + "Existing version found.Creating new version inside Article Folder", null, null);

                if(docObj.isCheckedOut()){
    				docObj.cancelCheckout();
    			}
                isCheckedOut=utilObj.executeCheckoutOperation(docObj);
                if (isCheckedOut) {
                	IDfDocument idfNewVersion = utilObj.executeCheckinOperation(idfSession, docObj, idfAttachmentDocObj);
                	// Once the new version is saved, the received attachment is labelled "DELETE",
                	// because its content now lives in the versioned object.
                	if(idfNewVersion != null){
                		idfNewVersion.save();
                		idfAttachmentDocObj.mark("DELETE");
                		idfAttachmentDocObj.save();
                		DfLogger.info(this, " ---------------------- "+idfAttachmentDocObj.getObjectName()+" Marked as to be deleted ", null, null);
                	}
                }
            } else {
            	DfLogger.debug(this, utilObj.getSpaces() + "New document processing. Linking to article folder", null, null);
            	if(isLogObject){
            		DfLogger.debug(this, "Object Name of log file : "+strObjectName, null, null);
                    IDfQuery qry = new DfQuery();
                    String strObjId = idfAttachmentDocObj.getObjectId().getId();
                    qry.setDQL("change ajwf_workitem objects to dm_document where r_object_id='"+strObjId+"'" );
                    IDfCollection idfColl1 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
                    if (null !=idfColl1 && IDfCollection.DF_CLOSED_STATE != idfColl1.getState()){
                    	idfColl1.close();
                    }
                    
                    qry.setDQL("change dm_document objects to ajwf_log_object where r_object_id='"+strObjId+"'" );
                    IDfCollection idfColl2 = qry.execute(idfSession, IDfQuery.DF_EXEC_QUERY);
                    if (null !=idfColl2 && IDfCollection.DF_CLOSED_STATE != idfColl2.getState()){
                    	idfColl2.close();
                    }
                    
                    idfAttachmentDocObj.fetch(null);
                    
                    idfAttachmentDocObj.setString("log_type", strLogType);
                    idfAttachmentDocObj.setString("log_category", strLogCategory);
                    idfAttachmentDocObj.setObjectName(strObjectName);
                    idfAttachmentDocObj.save();
            	}
            	IDfACL folderAcl = idfSession.getFolderByPath(strFolderPath.toString()).getACL();
            	
            	// Only image names with exactly five underscore-separated parts get a title: the
            	// fourth part. For example, "a_b_html_FIG1_x.jpg" gives the title "FIG1".
            	if(isImageObject && strObjectName.split("_").length==5)
            		idfAttachmentDocObj.setTitle(strObjectName.split("_")[3]);
            	
            	idfAttachmentDocObj.setACL(folderAcl);
                idfAttachmentDocObj.unlink(idfAttachmentDocObj.getFolderId(0).toString());
                idfAttachmentDocObj.link(strFolderPath.toString());
                setWorkitemMetadata(idfAttachmentDocObj);
                // This router saves the moved attachment itself, since the Elf entry point does
                // not save after routing.
                idfAttachmentDocObj.save();
            }
            DfLogger.debug(this, utilObj.getSpaces() + "Method processAttachments completed successfully.", null,null);
        } catch(RuntimeException ex){
        	DfLogger.error(this, ex.getMessage(), null, null);
        	throw ex;
        }
        catch (DfException e) {
        	DfLogger.error(this, "Error occured in processing attachment: " + e.getMessage(), null, e);
        }
	}
}
