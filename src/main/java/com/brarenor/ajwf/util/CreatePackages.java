/*
 * Builds an input package for the BREEZE system, either for every article of an issue or for one
 * article, and writes it as a zip into the folder set by FOLDER_PATH_BREEZE. For each article it
 * finds the print-image, web-image and InDesign work items in the article's folders and the
 * issue's jobsheet. It exports them into a temp folder, zips that folder and deletes it. It then
 * records an action audit and sets the article status. The order matters: the zip reads the
 * exported files, and the audit and status change come only after the zip is written.
 */
package com.brarenor.ajwf.util;

import com.documentum.com.DfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfExportNode;
import com.documentum.operations.IDfExportOperation;
import com.documentum.operations.IDfOperationError;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.PackageTypes;
import com.brarenor.ajwf.audits.Systems;
import com.brarenor.ajwf.audits.TaskActions;
import com.brarenor.ajwf.audits.TaskNames;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.base_objects.Article;
import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.AppConfig;
import com.brarenor.ajwf.workflow_methods.GetFolderDetails;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class CreatePackages extends DfSingleDocbaseModule {

/**
 * Supplies FOLDER_PATH_BREEZE and FOLDER_PATH_TEMP_DIR, and the same instance serves every call on
 * this object.
 */
PropertyUtil  propertyUtil = new PropertyUtil();

/**
 * Handles every article linked to the issue on one session, so false is passed as createNewSession
 * to keep the per-article call from releasing it. An exception on one article ends the loop before
 * later articles are packaged, and finally still releases the session.
 */
public void createPackagesForIssuePdfGeneration(String strIssueFolderId,String strIssueName) throws Exception{

	logDebugMsg("uploadPackageForPdfGenIssuen called");
	IDfSession session = null;
	List<String> lstArticleId = new ArrayList<String>();
	
	try{
		session = getSession();
		//Get the article object ids for given issue
		lstArticleId = getArticleObjectIds(strIssueFolderId,session);
		
		for(String strArticleFolderId:lstArticleId){
			
			packageArticleAndUpload(strArticleFolderId, strIssueFolderId, strIssueName, session, false);
		
		}
	}catch(DfException e){
		logErrorMsg("Exception occured : ",e);
		throw e;
	}finally{
		if(null != session)
			releaseSession(session);
	}
	
	
}


/**
 * Entry point for a single article: it passes a null session with createNewSession true, so the
 * private overload opens its own session and releases it.
 */
public void packageArticleAndUpload(String strArticleObjId,String strIssueFolID,String strIssueFolName) throws Exception{
	
	packageArticleAndUpload(strArticleObjId, strIssueFolID, strIssueFolName, null, true);

}

/**
 * Releases the session at the end only when this call created it, so a session passed in by the
 * issue loop stays open for the next article.
 */
private void packageArticleAndUpload(String strArticleObjId,String strIssueFolID,String strIssueFolName,IDfSession session,boolean createNewSession) throws Exception{
	
	
	logDebugMsg("uploadPackageForPdfGeneration called :: strArticleObjId : "+strArticleObjId+" , strIssueFolID : "+strIssueFolID+", " +"strIssueFolName : "+strIssueFolName+" , createNewSession : "+createNewSession);
	IDfQuery selectQry = new DfQuery();
	GetFolderDetails getFolderDetails = new GetFolderDetails();
	Article article = null;
	List<String> lstPrintImages = new ArrayList<String>();
	List<String> lstWebImages = new ArrayList<String>();
	IDfCollection coll = null;
	IDfCollection collJs = null;
	String strIndesignObjId = "";
	String strIssueJobsheetID = "";
	
	try{
		
		if(createNewSession)
			session = getSession();
	
		//get the folder details for given article
		article = getFolderDetails.getPerformProofFolderDetails(strArticleObjId, session,false);
		
		logDebugMsg(article.toString());
		
		//Get All the objects from print graphics,web graphics and copy editing folder to be send to BREEZE app
		selectQry.setDQL("select r_object_id,item_type from ajwf_workitem where any i_folder_id in ('"
					+article.getPrintGraphicsFolderId()+"','"+article.getWebGraphicsFolderId()+"'," +
					"'"+article.getCopyEditingFolderId()+"') and item_type in('"+ "PrintImage" +"','"+"WebImage"+"','"+"InDesign"+"')");
		
		// The query takes work items filed in any of the article's print graphics, web graphics or
		// copy editing folders, limited to the three item types sorted below.
		logDebugMsg(selectQry.getDQL());
		coll  = selectQry.execute(session, IDfQuery.DF_READ_QUERY);
		
		
		
		
		// Image ids pile up in their lists, but only one InDesign id is kept, so with several
		// InDesign items the last row read wins. With none, the empty string stays and the export
		// skips it.
		while(coll.next()){
			
			String strItemType = coll.getString("item_type");
			
			if("PrintImage".equals(strItemType)){
				lstPrintImages.add(coll.getId("r_object_id").getId());
			
			}else if("WebImage".equals(strItemType)){
				lstWebImages.add(coll.getId("r_object_id").getId());
			
			}else if("InDesign".equals(strItemType)){
				
				strIndesignObjId = coll.getId("r_object_id").getId();
			}
		}
		
		logDebugMsg("Print Image list : "+lstPrintImages);
		
		logDebugMsg("Web Image list : "+lstWebImages);
		
		
		
		
		// Descend finds jobsheets anywhere below the issue folder, not only in it, and doubled
		// quotes keep the id inside the literal.
		selectQry.setDQL("select r_object_id from ajwf_issue_jobsheet where Folder(ID('"+String.valueOf(strIssueFolID).replace("'", "''")+"'),descend)");
		
		logDebugMsg("Issue Jobsheet Dql : "+selectQry.getDQL());
		
		collJs = selectQry.execute(session, IDfQuery.DF_READ_QUERY);
		
		
		// Each row overwrites the last, so only the jobsheet read last is exported. No row leaves
		// the empty string, and no jobsheet is added.
		while(collJs.next()){
			
			strIssueJobsheetID = collJs.getId("r_object_id").getId();
		}
		
		exportFiles(lstPrintImages, lstWebImages, strIndesignObjId, strIssueFolName, strArticleObjId, strIssueJobsheetID,strIssueFolID,session);
	
	}catch(DfException e){
		
		logErrorMsg("Exception occured",e);
		throw e;
	}finally{
		
		if(null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE)
			coll.close();
		
		if(null != collJs && collJs.getState() != IDfCollection.DF_CLOSED_STATE)
			collJs.close();
		
		if(createNewSession && null != session)
			releaseSession(session);
	}
}


/**
 * Returns without a zip, audit or status change when the article object can't be loaded. Otherwise
 * the zip name joins journal id, registration year, article id, Article_Input and a timestamp. For
 * journal ABC, year Y and article 123 it is ABC_Y_123_Article_Input_ followed by the time in
 * yyyy-MM-dd_HH-mm-ss form and .zip.
 */
private void exportFiles(List<String> lstPrintImages, List<String> lstWebImages, String strIndesignObjId, String strIssueFolName,
									String strArticleFolId, String strIssueJobsheetID,String strIssueFolID, IDfSession session) throws Exception{
	
	logDebugMsg("exportFiles called");
	logDebugMsg("strIndesignObjId : "+strIndesignObjId+" , strIssueJobsheetID : "+strIssueJobsheetID+" , strIssueFolName : "
			+strIssueFolName+" , strArticleFolId : "+strArticleFolId);
	
	com.brarenor.ajwf.commons.dm.logic.Article articleObject = null;
	String strArticleId = "";
	String strJournalId = "";
	String strRegYear = "";
	ZipUtil zipUtil = new ZipUtil();
	String strBasePath = propertyUtil.getValue("FOLDER_PATH_BREEZE");
	
	try{
		
		// Checked before anything is exported, so no temp files are written when there is no
		// target folder for the zip.
		if(StringUtils.isEmpty(strBasePath))
			throw new RuntimeException("Base path not foud in property file for key : FOLDER_PATH_BREEZE");
		
		
		articleObject = ACDC.get(session).getObject(
				new DfId(strArticleFolId), com.brarenor.ajwf.commons.dm.logic.Article.class);
		
		if(null == articleObject){
			
			logDebugMsg("Article Object is null for Object : "+strArticleFolId);
			return;
		}
		
		strArticleId = articleObject.getString("article_id");
		strJournalId = articleObject.getString("journal_id");
		strRegYear = articleObject.getString("article_registration_year");
		
		//Export all the files to the temp folder
		String strDir = exportFilesToTempFolder(lstPrintImages, lstWebImages, strIndesignObjId, strIssueFolName, strArticleId, strJournalId, strIssueJobsheetID,session);
		
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		
		// The pattern uses hyphens in the time, and the space becomes an underscore, so the file
		// name has no colons or spaces.
		String strDate = format.format(cal.getTime()).replace(" ", "_");
		
		String strZipName = strBasePath+"/"+strJournalId+"_"+strRegYear+"_"+strArticleId+"_"+"Article_Input"+"_"+strDate+".zip";
		
		//zip the folder
		zipUtil.zipDir(strZipName, strDir);
		
		//remove the folder
		removeDirectory(new File(strDir));
		
		//create int system action audit for this article for package type input
		ActionAudits actionAudits = new ActionAudits();
		// Recorded as an automatic PDF step of issue building at stage 600 for the INPUT package
		// type, and only after the zip exists.
		actionAudits.createIntSystemActionAudit(session, strArticleFolId, TaskNames.PDF_GENERATION_ISSUE_BUILDING.getTaskName(),
												TaskActions.PDF.getTaskAction(), TaskType.AUTO.getTaskType(), Systems.BREEZE.getSystemName(),
												PackageTypes.INPUT.getPackageName(), Stage.STAGE_600.getStageNameAsString(), true);
		
		// The new status value is read from the configuration key ajwf_breeze_status_ and stored
		// by the save below.
		articleObject.setString("article_status",AppConfig.getConfigValue("ajwf_breeze_status_",ACDC.get(session).getDMSession()));

		articleObject.save();

	}catch(IOException e){
		logErrorMsg("Exception occured", e);
		throw e;
	}catch(DfException e){
		// Every handler logs and rethrows the same exception. DfException resolves to its own
		// logErrorMsg overload, which logs the full stack trace text, while the others log only
		// the message.
		logErrorMsg("Exception occured", e);
		throw e;
	}catch(Exception e){
		logErrorMsg("Exception occured", e);
		throw e;
	}	
}


/**
 * Deletes a tree depth-first, children before their folder. It returns false for null or a plain
 * file and true when the path is already gone. It stops with false at the first entry that can't
 * be deleted, leaving the rest in place.
 */
private boolean removeDirectory(File directory) {
    
    if (directory == null)
        return false;
    if (!directory.exists())
        return true;
    if (!directory.isDirectory())
        return false;     

    // list() may return null on an I/O error, and then only the final delete of the folder itself
    // is tried.
    String[] list = directory.list();

    if (list != null) {
        for (String element : list) {
            File entry = new File(directory, element);

            if (entry.isDirectory()) {
                if (!removeDirectory(entry))
                    return false;
            }
            else {
                if (!entry.delete())
                    return false;
            }
        }           
    }

    return directory.delete();
}

/**
 * Builds <temp>/<issue>/<journal>_<article> with Print and Web subfolders. Failures to create them
 * are only logged, so the export reports any missing path. When the export operation reports
 * errors the folder is removed and an exception thrown, so no incomplete package is zipped.
 */
private String exportFilesToTempFolder(List<String> lstPrintImages, List<String> lstWebImages, String strIndesignObjId, String strIssueFolName, String strArticleId, 
													String strJournalId, String strIssueJobsheetID, IDfSession session) throws DfException{
	
	logDebugMsg("exportFilesToTempFolder called");
	IDfExportOperation expOperation = null;
	
	String strTempFolderPath = propertyUtil.getValue("FOLDER_PATH_TEMP_DIR");
	// This same path is returned to exportFiles, which zips it and then deletes it.
	String strBasePath = strTempFolderPath+"/"+strIssueFolName+"/"+strJournalId+"_"+strArticleId;
	
	try{
		
		//create directory if doesn't exists
		File fileBase = new File(strBasePath);
		
		File filePathPrint = new File(strTempFolderPath+"/"+strIssueFolName+"/"+strJournalId+"_"+strArticleId+"/"+"Print");
		
		File filePathWeb = new File(strTempFolderPath+"/"+strIssueFolName+"/"+strJournalId+"_"+strArticleId+"/"+"Web");
		
		logDebugMsg(filePathPrint.getAbsolutePath());
		logDebugMsg(filePathWeb.getAbsolutePath());
		
		if(!fileBase.exists()){
			// mkdirs also creates the issue level. The two subfolders use mkdir because by then
			// their parent exists.
			if (fileBase.mkdirs()) { 
				 logDebugMsg("Directory : "+fileBase.getAbsolutePath()+" created successfully");
			 } else { 
				 logDebugMsg("Directory : "+fileBase.getAbsolutePath()+" did not created");
			 }
		}
		
		if(!filePathPrint.exists()){
			if (filePathPrint.mkdir()) { 
				 logDebugMsg("Directory : "+filePathPrint.getAbsolutePath()+" created successfully");
			 } else { 
				 logDebugMsg("Directory : "+filePathPrint.getAbsolutePath()+" did not created");
			 }
		}
		
		if(!filePathWeb.exists()){
			if (filePathWeb.mkdir()) { 
				 logDebugMsg("Directory : "+filePathWeb.getAbsolutePath()+" created successfully");
			 } else { 
				 logDebugMsg("Directory : "+filePathWeb.getAbsolutePath()+" did not created");
				 System.out.println("Directory : "+filePathWeb.getAbsolutePath()+" did not created");
			 }
		}
		
		expOperation = new DfClientX().getExportOperation();
		
	
		
		// InDesign and jobsheet files go to the base folder, each only when one was found. Each image
		// node is then given its own path in Print or Web.
		expOperation.setDestinationDirectory(strBasePath);
		
		//add Indesign object to export operation list 
		if(StringUtils.isNotEmpty(strIndesignObjId))
			expOperation.add(session.getObject(new DfId(strIndesignObjId)));
		
		//add Issue Jobsheet object to export operation list
		if(StringUtils.isNotEmpty(strIssueJobsheetID))
			expOperation.add(session.getObject(new DfId(strIssueJobsheetID)));
		
		//add Print image objects to export operation list
		
		 for(String strPrintImageObjId: lstPrintImages){
		
			 IDfDocument imageObj = (IDfDocument)session.getObject(new DfId(strPrintImageObjId));
			 
			 IDfExportNode expNode = (IDfExportNode)expOperation.add(imageObj);
			 
			 // Appends the content type as an extension unless the name already ends with it,
			 // ignoring case. So fig1 with type jpg becomes fig1.jpg, while FIG1.JPG is kept
			 // unchanged.
			 String strImageName = imageObj.getObjectName().toLowerCase().endsWith("."+imageObj.getContentType().toLowerCase())?imageObj.getObjectName():imageObj.getObjectName()+"."+imageObj.getContentType();
			 
			  logDebugMsg("File name : "+strImageName);
			  // The file path set on this node overrides the operation's destination directory, so
			  // the image lands in Print, not the base folder.
			  expNode.setFilePath(filePathPrint.getAbsolutePath()+"/"+strImageName);
		 }
		 
		 //add Web image objects to export operation list
		 	for(String strWebImageObjId: lstWebImages){
				
			 IDfDocument imageObj = (IDfDocument)session.getObject(new DfId(strWebImageObjId));
			 
			 IDfExportNode expNode = (IDfExportNode)expOperation.add(imageObj);
			 
			String strImageName = imageObj.getObjectName().toLowerCase().endsWith("."+imageObj.getContentType().toLowerCase())?imageObj.getObjectName():imageObj.getObjectName()+"."+imageObj.getContentType();
			 
			 logDebugMsg("File name : "+strImageName);
			  expNode.setFilePath(filePathWeb.getAbsolutePath()+"/"+strImageName);
		 }
	
		 //execute the export operation
		 if(expOperation.execute()){
			 logDebugMsg("Successfully exported the files in folder : "+strTempFolderPath+strIssueFolName);
		 }else{
			 
			 // Each error message is logged and then joined with spaces into the text of the
			 // exception thrown below.
			 IDfList errList = expOperation.getErrors();
			 String strErrors = "";
			 
			 for(int i=0;i<errList.getCount();i++){
				 IDfOperationError opError = (IDfOperationError)errList.get(i);
				 
				 logDebugMsg("Error message : "+opError.getMessage());
				 strErrors += opError.getMessage()+" ";
			 }
			 removeDirectory(new File(strBasePath));
			 throw new DfException("Export to folder : "+strBasePath+" failed : "+strErrors);
		 }
		 
	}catch(DfException e){
		logErrorMsg("Exception occured", e);
		throw e;
	}
	

	return strBasePath;
}

/**
 * Returns the child_id of each relation whose parent is the issue folder, in query order, or an
 * empty list when there is none. The collection is closed whether reading succeeds or throws.
 */
private List<String> getArticleObjectIds(String strIssueFolderID,IDfSession session) throws DfException{
	
	
	logDebugMsg("getArticleObjectIds called with argument :: strIssueFolderID : "+strIssueFolderID);
	IDfQuery qry = new DfQuery();
	IDfCollection coll = null;
	List<String> lstArticleId = new ArrayList<String>();
	String dql = "select child_id from ajwf_issue_articles_rel where parent_id='"+String.valueOf(strIssueFolderID).replace("'", "''")+"'";
	qry.setDQL(dql);
	
	logDebugMsg("Relation object dql : "+qry.getDQL());
	
	try{
	 coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
	while(coll.next()){
		lstArticleId.add(coll.getId("child_id").getId());
	
	}
	
	}catch(DfException e){
		logErrorMsg("Exception in getArticleObjectIds ", e);
		throw e;
	}finally{
		if(null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE)
			coll.close();
	}
	
	logDebugMsg("List of Articles : "+lstArticleId.toString());
	return lstArticleId;
	
}



private void logDebugMsg(String message){
	
	DfLogger.debug(this, message,null, null);
}

private void logErrorMsg(String message, DfException ex){

	if(ex != null)
		DfLogger.error(this, "Error :: "+message+": "+ex.getStackTraceAsString(),null, ex);
	else
		DfLogger.error(this, "Error :: "+message,null, null);
}

private void logErrorMsg(String message, Exception ex){

	if(ex != null)
		DfLogger.error(this, "Error :: "+message+": "+ex.getMessage(),null, ex);
	else
		DfLogger.error(this, "Error :: "+message,null, null);
}

}
