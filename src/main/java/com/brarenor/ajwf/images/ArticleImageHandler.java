/*
 * Imports a batch of extracted images into the repository as ajwf_image_workitem documents and
 * then stamps their metadata. uploadImages drives the flow: it maps the item type to a stage
 * folder type, finds the matching graphics folder under the article's current stage with a DQL
 * qualification, imports every local file that exists into that folder in one import operation,
 * then sets title, item_type, item_status and subject on each new document. Session, item type,
 * article id, folder and keep-local flag live in instance fields that each uploadImages call
 * overwrites, so the private helpers rely on uploadImages having set them first.
 */
package com.brarenor.ajwf.images;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfFile;
import com.documentum.operations.IDfImportNode;
import com.documentum.operations.IDfImportOperation;
import com.brarenor.ajwf.util.ACDCLogger;

import java.util.List;

public class ArticleImageHandler {
	//type of images (Stage folder type and IDfDocument's item_type)
	//web AND print
	
	IDfFolder idfImageFolder;
	IDfSession idfSession;
	String strImageItemType;
	/**
	 * Set to "web" or "print" from strImageItemType and used as the folder_type filter in the DQL.
	 */
	String strFolderType;
	String strArticleObjId;
	boolean keepLocalFile=false;
	ACDCLogger logger = new ACDCLogger( this );
	
	/**
	 * Returns false when the item type is neither WebImage nor PrintImage, when no matching folder
	 * is found, or when a DfException escapes; otherwise true, even if updateMetadata logged a
	 * failure, because that method catches its own exceptions.
	 */
	public boolean uploadImages(IDfSession idfSession,String articleObjId, List<Image> images, String imageItemType, boolean keepLocalFile){
		try{
			//initialize session and request parameters
			this.idfSession=idfSession;
			this.strImageItemType=imageItemType;
			this.strArticleObjId=articleObjId;
			this.keepLocalFile=keepLocalFile;
			
			//get stage folder type
			if("WebImage".equals(strImageItemType)){
				strFolderType="web";
			}else{
				if("PrintImage".equals(strImageItemType)){
					strFolderType="print";
				}else{
					logger.error("Invalid image item type found, further processing cannot be done");
					return false;
				}
			}
			
			//1. get object of corresponding folder for type of image
			getImageFolder();
			// A null folder means the article's current stage has no graphics folder of this type,
			// so nothing is imported.
			if(this.idfImageFolder==null){
				return false;
			}
			
			//2. import images
			IDfList lstNewObjects=importMultipleFiles(images,this.idfImageFolder.getObjectId().getId());
			
			//update metadata of objects
			updateMetadata(lstNewObjects);
		}
		catch(DfException e){
			logger.error("Error occored while uploading images ");
			e.printStackTrace();
			return false;
		}
		return true; 
	}
	
	/**
	 * Each returned object is cast to IDfDocument, given all its attributes and saved once; any
	 * exception is logged and ends the loop without reaching the caller.
	 */
	private void updateMetadata(IDfList lstNewObjects) throws DfException{
		//update metadata of image
		try{
			for (int i = 0; i < lstNewObjects.getCount(); i++) {
				System.out.println(lstNewObjects.get(i).getClass());
				IDfDocument doc = (IDfDocument)lstNewObjects.get(i);
				
				if(doc!=null){
					doc.setTitle(getImageTitle(doc.getObjectName()));
					doc.setString("item_type", strImageItemType);
					doc.setString("item_status", "Fresh");
					
					if("WebImage".equals(strImageItemType)){
						doc.setString("subject", "Web/" + doc.getObjectName());						
					}else if("PrintImage".equals(strImageItemType)){
						doc.setString("subject", "Print/" + doc.getObjectName());
					}
					 doc.save();
				 }else{
					 logger.error("Error occured while getting new object ");
				 }
			 }
			}catch (Exception e) {
				logger.error("Error occured while updating metadata");			
				e.printStackTrace();
			}
	}
	
	/**
	 * Uses the fourth underscore-separated token as the title, e.g. "A_B_C_Fig1_HTML.tif" gives
	 * "Fig1"; fewer than four tokens, a blank fourth token or a null name gives "[INVALID TITLE]".
	 */
	public String getImageTitle(String imageName){
		if(imageName!=null){
			String[] tokenArray=imageName.split("_");
	
			if(tokenArray.length>3 && !"".equals(tokenArray[3].trim())){
				return tokenArray[3];
			}else{
				return "[INVALID TITLE]";
			}
		}else{
			return "[INVALID TITLE]";
		}
	}
	
	/**
	 * Builds the object name by replacing each "Article" in the folder's article_id with the image
	 * name plus a rendition suffix, e.g. article_id "X_Article", image "Fig1" and extension "tif"
	 * give "X_Fig1_HTML.tif" for WebImage or "X_Fig1_Print.tif" for PrintImage. imageName needs at
	 * least three characters, or substring throws.
	 */
	private String getImageName(String imageName,String extension) throws DfException{
		String strImageName = idfImageFolder.getString("article_id");
		logger.debug("Generating image Name : " + imageName);
		// A recognized prefix is re-cased, so "FIG2a" becomes "Fig2a".
		String name=imageName.substring(0, 3);
		if("Fig".equalsIgnoreCase(name)){
			name="Fig" + imageName.substring(3);
		}else if("Tab".equalsIgnoreCase(name)){
			name="Tab"  + imageName.substring(3);
		}else if("Equ".equalsIgnoreCase(name)){
			name="Equ"  + imageName.substring(3);
		}else if("Sch".equalsIgnoreCase(name)){
			name="Sch"  + imageName.substring(3);
		}else if("Str".equalsIgnoreCase(name)){
			name="Str"  + imageName.substring(3);
		}
		
		
		if("WebImage".equals(strImageItemType)){
			strImageName = strImageName.replace("Article", name + "_HTML." + extension);
		}else if("PrintImage".equals(strImageItemType)){
			strImageName = strImageName.replace("Article", name + "_Print." + extension);
		}else{
			strImageName="Invalid Image";
		}
		return strImageName;
	}

	/**
	 * Leaves idfImageFolder null when the article's stage has no such folder; a DfException is
	 * logged and passed on.
	 */
	private void getImageFolder() throws DfException{
		try {
			//quotes are doubled so the id cannot break out of the DQL literal
			String articleObjId = this.strArticleObjId == null ? null : this.strArticleObjId.replace("'", "''");
			logger.debug("DQL : " + "  ajwf_graphics_type_wf where " + "folder_type ='" + strFolderType + "' " + 
					" and any i_folder_id in (Select r_object_id " + " from ajwf_graphics_wf " + 
				" where any i_folder_id in (Select r_object_id " + " from ajwf_stage_folder " + 
				" where " + "Folder(ID('" + articleObjId + "'), descend) " + " and stage_name in (Select article_stage " + 
				" from ajwf_article_folder " + " where r_object_id = '" + articleObjId + "')))");
			// The qualification walks three folder levels: a graphics type folder with this
			// folder_type, inside an ajwf_graphics_wf folder, inside an ajwf_stage_folder anywhere
			// below the article folder whose stage_name equals the article's article_stage.
			this.idfImageFolder = (IDfFolder)this.idfSession.getObjectByQualification( "  ajwf_graphics_type_wf where " + "folder_type ='" + this.strFolderType + "' " + 
					" and any i_folder_id in (Select r_object_id " + " from ajwf_graphics_wf " + 
				" where any i_folder_id in (Select r_object_id " + " from ajwf_stage_folder " + 
				" where " + "Folder(ID('" + articleObjId + "'), descend) " + " and stage_name in (Select article_stage " + 
				" from ajwf_article_folder " + " where r_object_id = '" + articleObjId + "')))");
		} catch (DfException e) {
			logger.error("Error occured while finding object of Image Folder");
			e.printStackTrace();
			// Rethrown after logging so that uploadImages returns false.
			throw e;
		}
	}
	
	//Import files that are in local folder
	  private IDfList importMultipleFiles(List<Image> lstImages,String destFolderId) throws DfException
	  {
		// All images are added to one import operation that runs once after the loop, so they are
		// imported together into destFolderId; the new objects are returned only if execute
		// succeeds, otherwise the operation's errors are logged and null is returned.
		logger.debug("Importing images received in zip archive");
	  
	    IDfList newObjects = null;
	    IDfFile localFile = null;
	    IDfImportNode impNode = null;
	    IDfClientX clientX = new DfClientX();
	    IDfImportOperation impOper = clientX.getImportOperation();
	    for (Image image : lstImages) {
	    	logger.debug("Image Name : " + image.getName() );
	    	logger.debug("Path : " + image.getFile().getAbsolutePath());
	    	logger.debug("Object name : " + getImageName(image.getName(), image.getExtension()));
	    	logger.debug("Keep local file : " + keepLocalFile);
			
			 // A file missing on disk is skipped with a warning instead of failing the whole
			 // batch.
			 localFile = clientX.getFile( image.getFile().getAbsolutePath() );
			 if(!localFile.exists()){
				 logger.warn("File does not exist..............Path : " + image.getFile().getAbsolutePath());
				 continue;
			 }
			 
		      // Each node becomes an ajwf_image_workitem named by getImageName; keepLocalFile
		      // decides whether the local copy stays after import.
		      impNode = (IDfImportNode)impOper.add(image.getFile().getAbsolutePath());
		      impNode.setDocbaseObjectType("ajwf_image_workitem");
		      impNode.setNewObjectName(getImageName(image.getName(), image.getExtension()));
		      impNode.setKeepLocalFile(keepLocalFile);
		} 
	    // Session and destination are set once for the whole operation, after all nodes are added
	    // and before execute.
	    impOper.setSession(this.idfSession);
	    impOper.setDestinationFolderId(new DfId(destFolderId));

	    if (impOper.execute()){
			logger.debug("Import Operation Succeeded");
	    	newObjects = impOper.getNewObjects();
	    }
	    else{
			logger.error("Import Operation Failed");
			IDfList errList = impOper.getErrors();
			for (int i = 0; i < errList.getCount(); i++){
				logger.error(errList.getString(i));
			}
		}
	   
	    return newObjects;
	  }
}
