/*
 * Renames and links an article's images in a target folder in two passes over one session. The
 * first pass finds content objects in that folder whose content type is not one of the listed
 * excluded types. It gives each one back the name held in its title, and unlinks it from the
 * folder if it is also filed elsewhere. The second pass links each given document, keeps its
 * current name in its title, and renames it by article name and position.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.util.UtilityMethods;

public class SetSequenceAndLink extends DfSingleDocbaseModule
{

	UtilityMethods utilObj = new UtilityMethods();

	public static void main(String[] args)
	{

	}

	public void setSequenceNumberAndLink(String[] object_ids, String article_name, String target_folder_id) throws DfException
	{
		IDfSession idfSession = null;
		IDfCollection idfColl = null;
		try
		{

			DfLogger.debug(this, utilObj.getSpaces() + "setSequenceNumberAndMove::::::: ", null, null);
			DfLogger.debug(this, utilObj.getSpaces() + "Length of Object IDs : " + object_ids.length, null, null);
			DfLogger.debug(this, utilObj.getSpaces() + "Article Name : " + article_name, null, null);
			DfLogger.debug(this, utilObj.getSpaces() + "Target Folder ID : " + target_folder_id, null, null);
			String strExtension = "";

			idfSession = this.getSession();			
						
			// quotes in the folder id are doubled so they stay inside the DQL literal
			String strQuery = "select r_object_id, object_name  from ajwf_contentobject"
				+ " where a_content_type not in ('mswm','msw','msww','msw3','msw6','msw8','msw12me','msw12','msw14','xml','pdf','crtext') "
				+ " and Folder(ID('" + String.valueOf(target_folder_id).replace("'", "''") + "'))";
			
			idfColl = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);
			while(idfColl.next())
			{
				IDfDocument idfDocument = (IDfDocument)idfSession.getObject(idfColl.getId("r_object_id"));
				if( idfDocument != null && idfDocument.findString("i_folder_id", target_folder_id)>-1)
				{					
					// The title holds the name that the second loop copied there when it renamed
					// the document, so this restores that name.
					idfDocument.setObjectName(idfDocument.getTitle());								
					// Unlinking only when there is more than one folder link means a document is
					// never left with no folder. A document filed only here keeps its link and is
					// only renamed.
					if(idfDocument.getValueCount("i_folder_id")>1)
					{
						idfDocument.unlink(target_folder_id);
					}
					idfDocument.save();
				}
			}
			
			
			// The loop index numbers the files, so an invalid or unloadable id leaves a gap in the
			// sequence.
			for (int imgCnt = 0; imgCnt < object_ids.length; imgCnt++)
			{
				if (DfId.isObjectId(object_ids[imgCnt]))
				{
					IDfDocument idfDocument = (IDfDocument) idfSession.getObject(new DfId(object_ids[imgCnt]));
					if (idfDocument != null)
					{
						/*Link the file to the target folder*/
						if(idfDocument.findString("i_folder_id", target_folder_id)==-1)
						{
							idfDocument.link(target_folder_id);
						}
						// The name is copied into the title before renaming, which the first pass
						// of a later call uses to restore it.
						idfDocument.setTitle(idfDocument.getObjectName());
						IDfFormat idfFormat = idfDocument.getFormat();
						if (idfFormat != null)
						{
							strExtension = idfFormat.getDOSExtension();
						}

						// For article_name "A12", the id at index 2 and a DOS extension of "jpg",
						// this gives "A12_2.jpg".
						idfDocument.setObjectName(article_name + "_" + imgCnt + "." + strExtension);
						DfLogger.debug(this,utilObj.getSpaces() + idfDocument.getObjectName(),null,null);
						
						idfDocument.save();
					}
				}
			}			 
		}
		catch (DfException ex)
		{
			DfLogger.debug(this,utilObj.getSpaces() + "Error encountered in setSequenceNumberAndLink : " + ex.getMessage(),null,null);
			throw ex;
		}
		finally
		{
			// The collection is closed before the session it was read through is released.
			if(null != idfColl && idfColl.getState()!=IDfCollection.DF_CLOSED_STATE)
			{
				idfColl.close();				
			}
			if (null != idfSession)
			{
				this.releaseSession(idfSession);
			}

		}

	}
}
