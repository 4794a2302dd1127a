package com.brarenor.ajwf.workflow_methods;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfLogger;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.base_objects.IssueFolder;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.util.UtilityMethods;

/**
 * The <code>GetFolderDetails</code> class deals with getting folder details of Article, Issue and also Perform Proof Module object folder details.
 * 
 */
public class GetFolderDetails extends DfSingleDocbaseModule
{

	UtilityMethods	utilObj	= new UtilityMethods();

	/**
	 * Loads the article through the ACDC cache and returns the id of the jobsheet in its current
	 * stage folder. Any failure, including a missing stage folder or jobsheet, is logged and
	 * rethrown unchecked.
	 */
	public IDfId getArticleJobsheet(IDfId articleId)
	{
		IDfSession idfSession = null;
		try
		{
			idfSession = this.getSession();

			Article article = ACDC.get(idfSession).getObject(articleId, Article.class);

			return article.getcurrentStageFolder().getJobSheet().getObjectId();
		}
		catch (Exception e)
		{
			DfLogger.error(this, e.getMessage(), null, e);
			throw new RuntimeException(e);
		}
		finally
		{
			if (null != idfSession)
			{
				// Released in finally so the session is returned on both the success and the
				// failure path.
				this.releaseSession(idfSession);
			}
		}
	}

	/**
	 * The <code>getIssueFolderDetails</code> method deals with getting Issue folder details based on the folder object id.
	 * 
	 * @param strIssueFolderId
	 *            String indicates the Issue folder object id.
	 * @return Object contains all folder object id of the issue module.
	 * @throws DfException
	 */
	public IssueFolder getIssueFolderDetails(String strIssueFolderId) throws DfException
	{
		// Passing a null session with releaseSession true makes the overload take a session of its
		// own and release it before returning.
		return this.getIssueFolderDetails(strIssueFolderId, null, true);
	}

	/**
	 * The <code>getIssueFolderDetails</code> method deals with getting Issue folder details based on the folder object id.
	 * 
	 * @param strIssueFolderId
	 *            String indicates the Issue folder object id.
	 * @return Object contains all folder object id of the issue module.
	 * @throws DfException
	 */
	public IssueFolder getIssueFolderDetails(String strIssueFolderId, IDfSession session, final boolean releaseSession) throws DfException
	{
		DfLogger.debug(this, "Method getIssueFolderDetails called", null, null);
		DfLogger.debug(this, "Object ID of Issue folder : " + strIssueFolderId, null, null);
		IDfCollection idfCollection = null;
		IssueFolder issueFolder = null;
		String strFolderType = null;
		String strFolderId = null;

		try
		{
			// if not an object id, no need for further processing
			if (!DfId.isObjectId(strIssueFolderId))
			{
				// Returns null before any session is taken, so nothing needs releasing on this
				// path.
				return null;
			}

			// A session supplied by the caller is reused, and it is released afterwards only when
			// releaseSession is true.
			if (null == session)
			{
				session = this.getSession();
			}

			issueFolder = new IssueFolder(strIssueFolderId);

			// Four selects joined with UNION, all over the subtree below the issue folder
			// (DESCEND). The log folders are limited to issue_log and issue_frontmatter_log, and
			// the delivery folders to issue_delivery.
			String strQuery = "SELECT object_name,zss_folder_type,r_object_id FROM ajwf_issue_work_folder " + "WHERE FOLDER (ID('" + strIssueFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id FROM ajwf_log_folder " + "WHERE FOLDER (ID('" + strIssueFolderId + "'),DESCEND) and folder_type in ('"
					+ "issue_log" + "','" + "issue_frontmatter_log" + "') UNION " + "SELECT object_name,zss_folder_type,r_object_id from ajwf_issue_articles where FOLDER(ID('" + strIssueFolderId + "'),DESCEND)" + " UNION "
					+ "SELECT object_name,folder_type,r_object_id  from ajwf_delivery_folder where FOLDER(ID('" + strIssueFolderId + "'),DESCEND) " + "and folder_type='" + "issue_delivery" + "'";

			DfLogger.debug(this, strQuery, null, null);
			idfCollection = utilObj.executeQuery(session, strQuery, IDfQuery.DF_READ_QUERY);

			// If a folder type occurs more than once in the subtree, the row read last decides the
			// id that is kept. Types not listed below are skipped.
			while (null != idfCollection && idfCollection.next())
			{
				// Get the folder type
				if (idfCollection.hasAttr("zss_folder_type"))
				{
					strFolderType = idfCollection.getString("zss_folder_type");
				}
				else if (idfCollection.hasAttr("folder_type"))
				{
					strFolderType = idfCollection.getString("folder_type");
				}
				else
				{
					// This is unchecked, so the catch below does not handle it. It passes to the
					// caller once the finally block has run.
					throw new RuntimeException("Folder type attribute did not found");
				}

				// Get the folder id
				strFolderId = idfCollection.getString("r_object_id");

				// Set the folder type to appropriate variable
				if (strFolderType.equalsIgnoreCase("issue_article")) // Issue Article
				{
					issueFolder.setIssueArticleFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_delivery")) // Issue Delivery
				{
					issueFolder.setIssueDeliverFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_log")) // Issue Log
				{
					issueFolder.setIssueLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_advertisement")) // Issue Advertisement
				{
					issueFolder.setIssueAdvertisementFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_cover_folder")) // Issue Cover
				{
					issueFolder.setIssueCoverFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_front_matter")) // Issue Front matter
				{
					issueFolder.setIssueFrontMatterFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_input_files")) // Issue Input Files
				{
					issueFolder.setIssueInputFilesFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_work_folder")) // Issue Work Folder
				{
					issueFolder.setIssueWorkFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_back_matter")) // Issue Back Matter
				{
					issueFolder.setIssueBackMatterFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_articles")) // Issue Articles Folder
				{
					issueFolder.setIssueArticlesFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_input_files")) // Issue Input Files
				{
					issueFolder.setIssueInputFilesFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("issue_frontmatter_log")) // Issue Front matter log
				{
					issueFolder.setIssueFrontMatterLogFolderId(strFolderId);
				}
			}
		}
		catch (DfException e)
		{
			// Any DfException, including one from the query, makes the method return null rather
			// than a partly filled object.
			DfLogger.error(this, "Error : " + e.getStackTraceAsString(), null, e);
			DfLogger.error(this, "Folder ID is invalid. Further processing can not be done." + strIssueFolderId, null, null);
			issueFolder = null;
		}
		finally
		{
			// Closed only when still open, because the loop may already have exhausted the
			// collection.
			if (null != idfCollection && IDfCollection.DF_CLOSED_STATE != idfCollection.getState())
			{
				idfCollection.close();
			}

			if (null != session && releaseSession)
			{
				this.releaseSession(session);
			}
		}

		return issueFolder;
	}

	/**
	 * The <code>getFolderDetails</code> method deals with getting Article folder details based on the article folder object id.
	 * 
	 * @param strArticleFolderId
	 *            String indicates the Article folder object id.
	 * @return Object contains all folder object id of the article in its Parent for further processing.
	 * @throws DfException
	 */
	public com.brarenor.ajwf.base_objects.Article getFolderDetails(String strArticleFolderId) throws DfException
	{
		DfLogger.debug(this, "Method getFolderDetails called", null, null);
		DfLogger.debug(this, "Object ID of article folder : " + strArticleFolderId, null, null);
		IDfSession idfSession = null;
		IDfCollection idfCollection = null;
		com.brarenor.ajwf.base_objects.Article article = null;

		try
		{

			/*
			 * If invalid object id then no need for further processing and we just return null as return value
			 */
			if (!DfId.isObjectId(strArticleFolderId))
			{
				DfLogger.error(this, "Folder ID is invalid. Further processing can not be done." + strArticleFolderId, null, null);
				return null;
			}
			else
			{
				idfSession = this.getSession();

			}

			article = new com.brarenor.ajwf.base_objects.Article(strArticleFolderId);

			// Same subtree search over work, log, stage and delivery folders, without any
			// folder_type filter. Types not matched below are ignored.
			String strQuery = "SELECT object_name,folder_type,r_object_id FROM ajwf_work_folder " + "WHERE FOLDER (ID('" + strArticleFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id FROM ajwf_log_folder " + "WHERE FOLDER (ID('" + strArticleFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id  from ajwf_stage_folder where FOLDER(ID('" + strArticleFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id  from ajwf_delivery_folder where FOLDER(ID('" + strArticleFolderId + "'),DESCEND)";

			idfCollection = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);

			String strFolderType = null;
			String strFolderId = null;
			while (idfCollection != null && idfCollection.next())
			{
				strFolderType = idfCollection.getString("folder_type");
				strFolderId = idfCollection.getString("r_object_id");

				// A null folder_type value here would throw a NullPointerException, which the
				// DfException catch does not handle.
				if (strFolderType.equalsIgnoreCase("copy_editing")) // Copy Editing Work Folder
				{
					article.setCopyEditingFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("copy_editing_log")) // Copy Editing Log Folder
				{
					article.setCopyEditingLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("graphics")) // Graphics work Folder
				{
					article.setGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("graphics_log")) // Graphics Log Folder
				{
					article.setGraphicsLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("online")) // Online
				{
					article.setOnlineGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("print")) // Print
				{
					article.setPrintGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("web")) // Web
				{
					article.setWebGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("article_log")) // Article Log
				{
					article.setArticleLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("stage_folder")) // Stage Folder
				{
					article.setStageFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("delivery_folder")) // Delivery Folder
				{
					article.setDeliveryFolderId(strFolderId);
				}
			}
		}
		catch (DfException e)
		{
			DfLogger.error(this, "Error : " + e.getStackTraceAsString(), null, e);
			article = null;
		}
		finally
		{
			if (null != idfCollection && IDfCollection.DF_CLOSED_STATE != idfCollection.getState())
			{
				idfCollection.close();
			}

			if (null != idfSession)
			{
				// The session is always taken here and always released, since this method has no
				// way to accept a caller's session.
				this.releaseSession(idfSession);
			}
		}

		return article;
	}

	public com.brarenor.ajwf.base_objects.Article getPerformProofFolderDetails(String strArticleFolderId) throws DfException
	{
		// The caller gets a fresh session that is released before this method returns.
		return this.getPerformProofFolderDetails(strArticleFolderId, null, true);
	}

	/**
	 * The <code>getPerformProofFolderDetails</code> method deals with getting Perform Proof Module folder details based on the article folder id. Based on this we can get all relevant folders based on the Article object id.
	 * 
	 * @param strArticleFolderId
	 *            String indicates the Article folder object id.
	 * @return Object contains all folder object id of the article in its Parent for further processing.
	 * @throws DfException
	 */
	public com.brarenor.ajwf.base_objects.Article getPerformProofFolderDetails(String strArticleFolderId, final IDfSession session, final boolean releaseSession) throws DfException
	{
		DfLogger.debug(this, "Method getPerformProofFolderDetails called", null, null);
		DfLogger.debug(this, "Object ID of article folder : " + strArticleFolderId, null, null);
		IDfSession idfSession = null;
		IDfCollection idfCollection = null;
		com.brarenor.ajwf.base_objects.Article article = null;

		try
		{

			/*
			 * If not an object id then no need for further processing and we just return null as return value
			 */
			if (!DfId.isObjectId(strArticleFolderId))
			{
				return null;
			}
			else
			{

				if (null == session)
				{
					idfSession = this.getSession();
				}
				else
				{
					// A session supplied by the caller is used as it is. The releaseSession flag
					// then decides whether the finally block gives it back.
					idfSession = session;
				}
			}

			article = new com.brarenor.ajwf.base_objects.Article(strArticleFolderId);

			String strQuery = "SELECT object_name,folder_type,r_object_id FROM ajwf_work_folder " + "WHERE FOLDER (ID('" + strArticleFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id FROM ajwf_log_folder " + "WHERE FOLDER (ID('" + strArticleFolderId + "'),DESCEND)" + " UNION " + "SELECT object_name,folder_type,r_object_id  from ajwf_stage_folder where FOLDER(ID('" + strArticleFolderId + "'),DESCEND)" + " UNION "
					+ "SELECT object_name,folder_type,r_object_id  from ajwf_delivery_folder where FOLDER(ID('" + strArticleFolderId + "'),DESCEND)";

			idfCollection = utilObj.executeQuery(idfSession, strQuery, IDfQuery.DF_READ_QUERY);

			String strFolderType = null;
			String strFolderId = null;
			while (idfCollection != null && idfCollection.next())
			{
				strFolderType = idfCollection.getString("folder_type");
				System.out.println(strFolderType);
				strFolderId = idfCollection.getString("r_object_id");
				// Perform Proof Work Folder
				if (strFolderType.equalsIgnoreCase("perform_proof_work"))
				{
					// The perform_proof_work folder is stored in the copy-editing slot of the
					// Article object, so callers read it through that getter.
					article.setCopyEditingFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("copy_editing_log")) // Copy Editing Log Folder
				{
					article.setCopyEditingLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("graphics")) // Graphics work Folder
				{
					article.setGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("graphics_log")) // Graphics Log Folder
				{
					article.setGraphicsLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("online")) // Online
				{
					article.setOnlineGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("print")) // Print
				{
					article.setPrintGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("web")) // Web
				{
					article.setWebGraphicsFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("article_log")) // Article Log
				{
					article.setArticleLogFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("stage_folder")) // Stage Folder
				{
					article.setStageFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("eproof_delivery")) // E-Proofing Delivery Folder
				{
					article.seteProofingDeliveryFolderId(strFolderId);
				}
				else if (strFolderType.equalsIgnoreCase("proofing_attachment")) // E-Proofing Attachment Folder
				{
					article.seteProofingAttachmentFolderId(strFolderId);
				}
			}

			DfLogger.debug(this, article.toString(), null, null);
			System.out.println(article.toString());
		}
		catch (DfException e)
		{
			// Errors are logged without the exception object, and the method returns null.
			DfLogger.error(this, "Error : " + e.getStackTraceAsString(), null, null);
			DfLogger.error(this, "Folder ID is invalid. Further processing can not be done." + strArticleFolderId, null, null);
			article = null;
		}
		finally
		{
			if (null != idfCollection && IDfCollection.DF_CLOSED_STATE != idfCollection.getState())
			{
				idfCollection.close();
			}

			if (releaseSession && null != idfSession)
			{
				this.releaseSession(idfSession);
			}
		}
		return article;
	}
}
