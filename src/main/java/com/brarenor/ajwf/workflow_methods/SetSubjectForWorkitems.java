/*
 * Sets the subject attribute of repository objects from their object names, with a prefix chosen
 * by folder and item type. Each public method gets its own session from the module, finds objects
 * by a DQL query or a qualification, then sets the subject on each one and saves it. It closes any
 * open collection and releases the session in finally. Folder IDs and names are passed through
 * escapeDql before they go into DQL string literals.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.constants.IConstants;
import com.brarenor.ajwf.util.UtilityMethods;

public class SetSubjectForWorkitems extends DfSingleDocbaseModule{
	
	/**
	 * Used to indent debug log lines and, in setSubjectForWorkitems, to run the query.
	 */
	UtilityMethods utilObj=new UtilityMethods();
	
	private static final Logger LOGGER = new Logger(SetSubjectForWorkitems.class);
	
    /**
     * This method sets the subject for all images and xml content inside article folder
     * @param stageFolderID
     * @param strFolderName
     * @throws DfException
     */
	public void setSubjectForWorkitems(String stageFolderID, String strFolderName) throws DfException {
    	// Both start as null so the finally block can tell what was actually opened before
    	// cleaning up.
    	IDfCollection idfColl       =   null;
    	IDfSession idfSession       =   null;
    	try {
    		DfLogger.debug(this, utilObj.getSpaces()+"setSubjectForWorkitems::::::: ", null, null);
    		DfLogger.debug(this, utilObj.getSpaces()+"Article Folder ID : "+stageFolderID, null, null);
			idfSession      =   getSession();
			
			StringBuilder query=new StringBuilder();
			// The inner select keeps only ajwf_work_folder objects directly inside the stage
			// folder (no descend) whose name matches strFolderName regardless of case. The outer
			// select then takes the documents filed in any of those folders.
			query.append("select r_object_id from dm_document where any i_folder_id in ");
			query.append("(select r_object_id from ajwf_work_folder where ");
			query.append("Folder(ID('"+escapeDql(stageFolderID)+"')) and lower(object_name)=lower('"+escapeDql(strFolderName)+"'))");
			
			idfColl     =   utilObj.executeQuery(idfSession, query.toString(), IDfQuery.DF_READ_QUERY);
			IDfDocument idfDocument;
			
			// The null check means a null collection from executeQuery skips the loop instead of
			// failing.
			while(idfColl != null && idfColl.next()){
				idfDocument		=	(IDfDocument)idfSession.getObject(idfColl.getId("r_object_id"));
				if(idfDocument != null)
				{
					// The three branches cover every case, so every document gets a subject. If
					// item_type, once trimmed, equals ITEM_TYPE_VALUE, the prefix is MSP/. Any
					// other item_type gives Extras/, so "fig1.tif" becomes "Extras/fig1.tif". A
					// type with no item_type attribute also gets MSP/.
					if(idfDocument.hasAttr("item_type") && idfDocument.getString("item_type").trim().equals(IConstants.ITEM_TYPE_VALUE))
					{
						idfDocument.setSubject("MSP/" + idfDocument.getObjectName());
					}
					else if(idfDocument.hasAttr("item_type") && !idfDocument.getString("item_type").trim().equals(IConstants.ITEM_TYPE_VALUE))
					{
						idfDocument.setSubject("Extras/" + idfDocument.getObjectName());
					}
					else if(!idfDocument.hasAttr("item_type"))
					{
						idfDocument.setSubject("MSP/" + idfDocument.getObjectName());
					}
					// Each document is saved one at a time, so a failure partway through leaves
					// the earlier saves in place.
					idfDocument.save();
				}
			}
		}catch(Exception e){
			LOGGER.error("Set subject for workitem failed for folder["+strFolderName+"] ", e);
			throw new RuntimeException("Set subject for workitem failed for folder["+strFolderName+"] ", e);
		}finally{
			// The collection is closed before the session is released because it belongs to that
			// session.
			if(null != idfColl && idfColl.getState() != IDfCollection.DF_CLOSED_STATE)
				idfColl.close();
			if(null != idfSession){
				releaseSession(idfSession);
			}
		}
    }
	
	/**Sets the subject for breeze file.
	 * 
	 * @param strStageFolderId
	 * @throws DfException
	 */
	public void setSubjectForBreezeFiles(String strStageFolderId) throws DfException 	{
			
			IDfSession session = null;
		IDfSysObject jsObject = null;

				// The session is taken before the try, so if getSession throws, the finally block
				// is never reached.
				session = getSession();
				DfLogger.debug(this,"setSubjectForBreezeFiles strStageFolderId : "+strStageFolderId,null,null);
				try 	{
					// The qualification matches ajwf_jobsheet objects directly in the stage
					// folder. getObjectByQualification returns a single matching object, or null
					// when none match.
					String query = "ajwf_jobsheet " +
						"where Folder(ID('"+escapeDql(strStageFolderId)+"'))";
					jsObject = (IDfSysObject) session.getObjectByQualification(query);
					if(null!=jsObject) 	{
					// Unlike the other methods, the subject here is the plain object name, with no
					// prefix.
					jsObject.setSubject(jsObject.getObjectName());
					jsObject.save();
					
				}
			} 	catch(DfException e) {
				DfLogger.error(this,e.getStackTraceAsString(),null,null);
				// The new exception carries the full stack trace text as its message, and the
				// original cause is not chained.
				throw new DfException(e.getStackTraceAsString());
			}		finally {
				if (null != session)
					releaseSession(session);
		    }
	}
	
	
	/**
	 * Sets the subject for ELF Files
	 * @param strGraphicsFolderId
	 * @throws DfException
	 * 
	 */
	public void setSubjectForELFFiles(String strGraphicsFolderId)  throws DfException  	{
		IDfSession session = null;
	    IDfCollection collection  = null;

	        try   		{
	        	session = getSession();
	            DfLogger.debug(this,"setSubjectForELFFiles "+strGraphicsFolderId, null, null); 

	            IDfQuery qry = new DfQuery();
	            // With descend, the query searches every subfolder of the graphics folder, but
	            // only for the three image item types.
	            qry.setDQL("select r_object_id from ajwf_workitem where Folder(ID('" +
	                              escapeDql(strGraphicsFolderId) + "'),descend)" + " and item_type in(" +
	                              "'PrintImage'" + "," + "'WebImage'" + "," +
	                              "'OnlineImage'" + ")");

	            collection = qry.execute(session, IDfQuery.DF_READ_QUERY);
	            while(collection.next()){
	                IDfSysObject idfObject = (IDfSysObject)session.getObject(collection.getId("r_object_id")); 
	                if(null != idfObject) {
	                    String strItemType = idfObject.getString("item_type");
	                    // The item type picks the prefix, for example PrintImage "a.eps" becomes
	                    // "Print/a.eps". Types that match no branch are neither changed nor saved.
	                    if("PrintImage".equalsIgnoreCase(strItemType)) {
	                        idfObject.setSubject("Print/" + idfObject.getObjectName());
	                        idfObject.save();
	                        DfLogger.debug(this,"Subject : " + idfObject.getSubject(),null,null);
	                    }else if("WebImage".equalsIgnoreCase(strItemType)){
	                        idfObject.setSubject("Web/" + idfObject.getObjectName());
	                        idfObject.save();
	                        DfLogger.debug(this,"Subject : " + idfObject.getSubject(),null,null);
	                    }else if("OnlineImage".equalsIgnoreCase(strItemType)){
	                        idfObject.setSubject("Online/" + idfObject.getObjectName());
	                        idfObject.save();
	                        DfLogger.debug(this,"Subject : " + idfObject.getSubject(),null,null);
	                    }
	                }
	            }
	        } catch (DfException ex) {
	        	DfLogger.debug(this,"Error encountered in setSubjectForELFFiles : " + ex.getMessage(),null,null);
	        	// The original exception is rethrown unchanged after only a debug-level log.
	        	throw ex;
	        }finally{
				if(null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE)
					collection.close();
				if(null != session)
					releaseSession(session);
	        }
	 }

	/**
	 * Doubles single quotes so the value can be placed inside a DQL string literal
	 */
	private static String escapeDql(String value) {
		// Each single quote becomes two, so "it's" becomes "it''s". A null input gives back null.
		return value == null ? null : value.replace("'", "''");
	}

}
