/*
 * Keeps a history trail for an article folder. manageArticleHistory opens a module session, adds
 * the superuser dynamic group and counts the ajwf_article_history rows for the article. With none,
 * it creates the first entry; otherwise it closes the open entry and then creates a new one. Each
 * entry copies stage, status, execution count and name from the ajwf_article_folder row, is
 * hidden, gets a vendor ACL and is linked into the article's "Article History" subfolder.
 * DfExceptions are logged and swallowed at every level, so the caller gets no failure signal.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.com.DfClientX;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.util.UtilityMethods;

public class CreateArticleHistory extends DfSingleDocbaseModule
{
	UtilityMethods utilObj = new UtilityMethods();
	DfClientX clientx = new DfClientX();

	public void manageArticleHistory(String articleAction,String wfActivityName,String articleObjectId)
	{
		IDfSession idfSession = null;
		try
		{
			idfSession = getSession();
			// Superuser rights are granted only for this call; the finally block removes them.
			idfSession.addDynamicGroup("dm_superusers_dynamic");
			// The count decides the path: zero rows means no entry needs closing, so only a new
			// entry is made.
			Boolean entryExists = isArticleHistoryExists(idfSession, articleObjectId);
			if(!entryExists)
			{
				createArticleHistory(idfSession, articleAction, wfActivityName, articleObjectId);
			}
			else if (entryExists)
			{
				createAndUpdateArticleHistory(idfSession, articleAction, wfActivityName, articleObjectId);
			}
		}
		catch (DfException e)
		{
			DfLogger.error(this, utilObj.getSpaces()+e.getMessage(), null, null);
		}
		finally
		{
			// The session is null only when getSession itself threw; then there is no group to
			// remove and nothing to release.
			if(null != idfSession)
			{
				try
				{
					// A failure here is logged, and the session is still released on the next
					// step.
					idfSession.removeDynamicGroup("dm_superusers_dynamic");
				}
				catch (DfException e)
				{
					DfLogger.error(this, utilObj.getSpaces()+e.getMessage(), null, null);
				}
				releaseSession(idfSession);
			}
		}
	}

	// Closes a collection that a query below returned; a failure to close is logged
	private void close(IDfCollection coll)
	{
		try
		{
			DMHelper.close(coll);
		}
		catch (DfException e)
		{
			DfLogger.error(this, utilObj.getSpaces()+e.getMessage(), null, null);
		}
	}

	// Doubles single quotes so a value can be placed inside a quoted DQL literal
	private static String escapeDqlLiteral(String value)
	{
		// A null value stays null, and the callers then concatenate it as the text null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * On a query failure the count stays 0 and false is returned, so the caller takes the
	 * create-only path.
	 */
	private boolean isArticleHistoryExists(IDfSession idfSession,String articleObjectId)
	{
		String strQuery = "select count(*) as history_count from ajwf_article_history where article_object_id= '"+escapeDqlLiteral(articleObjectId)+"'";
		IDfCollection coll = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);
		int count = 0;
		try 
		{
			// count(*) yields a single row; the loop keeps its value.
			while(coll.next())
			{
				count = coll.getInt("history_count");
				DfLogger.debug(this, "Article history count = "+count,null, null);
			}
		}
		catch (DfException e) 
		{
			DfLogger.error(this, utilObj.getSpaces()+e.getMessage(), null, null);

		}
		finally
		{
			close(coll);
		}
		if(count>0) return true;
		return false;
	}

	private void createArticleHistory(IDfSession idfSession,String articleAction,String wfActivityName,String articleObjectId)
	{
		IDfCollection coll = null;
		try 
		{
			String article_stage = null;
			String article_status = null;
			String article_execution_count = null;
			String article_object_name = null;
			// If no folder row matches, the four fields stay null.
			String strQuery = "select object_name, article_stage, article_status, journal_id, article_execution_count from ajwf_article_folder where r_object_id = '" + escapeDqlLiteral(articleObjectId) + "'";
			coll = this.utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);

			while (coll.next()) 
			{
				article_stage = coll.getString("article_stage");
				article_status = coll.getString("article_status");
				article_execution_count = coll.getString("article_execution_count");
				article_object_name = coll.getString("object_name");
			}

			// The history folder must be a work folder named "Article History" that is linked
			// directly inside the article folder.
			IDfFolder article_history_folder = (IDfFolder)idfSession.getObjectByQualification("ajwf_work_folder where object_name ='Article History' and FOLDER(ID('"
					+ escapeDqlLiteral(articleObjectId) + "'))");
			if (article_history_folder == null) 
			{
				DfLogger.error(this, "Could not found article history folder for article " + article_object_name, null, null);
				// Without that folder no history entry is created, and the caller is not told.
				return;
			}
			DfLogger.debug(this, "history object " + article_history_folder.getObjectName(), null, null);
			IDfSysObject articleHistory = (IDfSysObject)idfSession.newObject("ajwf_article_history");
			articleHistory.setString("article_status", article_status);
			articleHistory.setString("article_stage", article_stage);
			articleHistory.setString("article_execution_count", article_execution_count);
			articleHistory.setString("workflow_activity_name", wfActivityName);
			// created_by records the session's login user, which is the superuser-elevated module
			// user.
			articleHistory.setString("created_by", idfSession.getLoginUserName());
			articleHistory.setString("article_id", article_object_name);
			articleHistory.setString("article_object_id", articleObjectId);
			articleHistory.setString("article_action", articleAction);
			articleHistory.setObjectName(article_object_name);
			articleHistory.setHidden(true);
			// The vendor key is the text before the first underscore in the article name, e.g.
			// "ABC_123" gives "ABC"; a name without an underscore is the key as a whole.
			DfLogger.debug(this, "Vendor :: "+utilObj.getVendor(article_object_name.split("_")[0], idfSession), null, null);
			// The ACL name is whatever getVendor returns for the key, followed by
			// "_article_folder_acl", in the dm_dbo domain.
			articleHistory.setACLName(utilObj.getVendor(article_object_name.split("_")[0], idfSession) + "_article_folder_acl");
			articleHistory.setACLDomain("dm_dbo");
			// The entry is linked before the first save, so it is stored inside the history
			// folder.
			articleHistory.link(article_history_folder.getObjectId().getId());
			articleHistory.save();
		}
		catch (DfException e) 
		{
			DfLogger.error(this, this.utilObj.getSpaces()+e.getMessage(), null, null);
		}
		finally
		{
			close(coll);
		}
	}

	private void createAndUpdateArticleHistory(IDfSession idfSession,String articleAction,String wfActivityName,String articleObjectId)
	{
		// The open entry is closed first; the new entry leaves completed_on unset, so it becomes
		// the open entry for the next call.
		updateLastEntry(idfSession, articleObjectId);
		createArticleHistory(idfSession, articleAction, wfActivityName, articleObjectId);
	}

	private void updateLastEntry(IDfSession idfSession,String articleObjectId)
	{
		// An entry counts as open while completed_on is nulldate.
		String strQuery = "select r_object_id from ajwf_article_history where completed_on is nulldate and article_object_id= '"+escapeDqlLiteral(articleObjectId)+"'";
		String strLastHistoryObject = null;
		IDfCollection coll = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);
		IDfCollection updateColl = null;
		try
		{
			// If several entries are open, the last row returned wins and only that one is
			// updated.
			while(coll.next())
			{
				strLastHistoryObject = coll.getString("r_object_id");
			}
			// The entry is closed with today's date and assigned to the current login user. With
			// no open entry the id is null, so the where clause holds the text null and matches no
			// real id.
			String strUpdateQuery = "update ajwf_article_history object set completed_on =Date(now), set assigned_to='"+escapeDqlLiteral(idfSession.getLoginUserName())+"' where r_object_id= '"+escapeDqlLiteral(strLastHistoryObject)+"'";
			DfLogger.debug(this, "Updating last history entry = "+strUpdateQuery, null, null);
			updateColl = utilObj.executeQuery(idfSession, strUpdateQuery, IDfQuery.DF_EXEC_QUERY);
		}
		catch (DfException e)
		{
			DfLogger.error(this, utilObj.getSpaces()+e.getMessage(), null, null);
		}
		finally
		{
			close(coll);
			// updateColl is still null here if the select loop threw before the update ran.
			close(updateColl);
		}
	}
}
