package com.brarenor.ajwf.modules.delegation;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.search.ArticleSearchResultLists;
import com.brarenor.ajwf.util.UtilityMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Name:</b> ArticleInformation.</br> <b>Description:</b> This Class
 * information about the search articles on AJWF system
 * 
 * 
 */

public class ArticleInformation extends DfSingleDocbaseModule {
	/**
	 * Session used for the query.
	 */
	private IDfSession session;
	/**
	 * Initiation of the util class
	 */
	UtilityMethods util = new UtilityMethods();
	/**
	 * Initialize of final result of search
	 */
	final ArticleSearchResultLists result = new ArticleSearchResultLists();
	/**
	 * Logger instance
	 */
	private static Logger LOGGER = new Logger(ArticleInformation.class);

	/**
	 * This method is used to get the Article details to display
	 * 
	 * @param idfColl
	 * @return
	 * @throws DfException
	 */
	public List<ArticleInformationOutput> articleDetails(IDfCollection idfColl)
			throws DfException {

		LOGGER.debug("Preparing Result List..");

		List<ArticleInformationOutput> lstArticle = new ArrayList<ArticleInformationOutput>();
		// Each row of the collection becomes one output object; an empty collection gives an empty
		// list.
		while (idfColl.next()) {
			ArticleInformationOutput article = new ArticleInformationOutput();
			article.setObjectId(idfColl.getString("article_obj_id"));
			article.setObjectName(idfColl.getString("object_name"));
			article.setTaskNames(idfColl.getString("department"));
			article.setArticleStage(idfColl.getString("article_stage"));
			article.setLifeCycleStatus(idfColl.getString("lifecycle_state"));
			article.setGroupName(idfColl.getString("group_name"));
		
			// A performer that is null or empty means nobody has picked up the task, so the row is
			// shown as "Dormant".
			if (!"".equals(idfColl.getString("performer"))
					&& idfColl.getString("performer") != null) {
				article.setPerformers(idfColl.getString("performer"));
			} else {
				article.setPerformers("Dormant");
			}
			// Get the Revision
			if (idfColl.getInt("revision_counter") > 0) {
				article.setRevision("Revision");
			} else {
				article.setRevision("Fresh");
			}

			article.setAudOid(idfColl.getString("aud_id"));
			lstArticle.add(article);
		}
		return lstArticle;

	}

	/**
	 * This method will provide the article details for the given article
	 * 
	 * @param articleId
	 * @return List of ArticleInformationOutput
	 * @throws DfException
	 */
	public List<ArticleInformationOutput> articleInformation(String articleId)
			throws DfException {
		/**
		 * IDfCollection instance to get the data
		 */
		IDfCollection idfColl = null;

		// The session is stored in a field, so concurrent calls on one instance would overwrite
		// each other's session.
		try {
			session = getSession();
			String dql = buildQuery(articleId);

			// Collection is closed in the finally block below, so articleDetails must read every
			// row before this method returns.
			idfColl = util.executeQuery(session, dql, 0);

			return articleDetails(idfColl);

		} catch (Exception e) {

			// Every failure, including DfException, is rethrown as an unchecked RuntimeException
			// with the cause attached.
			LOGGER.error("Error while retrieving article details..");
			throw new RuntimeException("Error while retrieving article details..", e);
		} finally {
			// State 2 is the closed state; closing again is skipped.
			if (null != idfColl && idfColl.getState() != IDfCollection.DF_CLOSED_STATE) {
				idfColl.close();
			}
			if (null != session) {
				releaseSession(session);
			}
		}
	}

	/**
	 * This method is build the dynamic query with search criteria
	 * 
	 * @param articleId
	 * @return
	 */
	public String buildQuery(String articleId) {
		StringBuilder dql = new StringBuilder();
		// Only open tasks in Ready or In Progress from user origin, with a Fresh lifecycle state,
		// are returned; the distinct removes duplicate rows from the join.
		dql.append("SELECT distinct sea.article_obj_id as article_obj_id,"
				+ " sea.object_name as object_name,"
				+ " sea.article_stage as article_stage,"
				+ " sea.task_name as department," + " sea.performer as performer,"
				+ " sea.group_name as group_name,"
				+ " sea.revision_counter as revision_counter,"
				+ " sea.zst_completed_on as zst_completed_on,"
				+ " zss_lifecycle_state as lifecycle_state,"
				+ " sea.aud_id as aud_id"
				+ " FROM dm_dbo.vw_rt_article_search sea, ajwf_article_status"
				+ " WHERE sea.zst_completed_on is nulldate"
				+ " and sea.task_progress in ('Ready','In Progress')"
				+ " and sea.task_progress = zss_progress"
				+ " and sea.origin = 'USER'" + " and sea.article_obj_id = '"
				+ escapeDql(articleId) + "'" + " and zss_lifecycle_state='Fresh'");

		return dql.toString();
	}

	/**
	 * Doubles single quotes so the value stays inside its DQL string literal.
	 */
	private static String escapeDql(String value) {
		// Example: O'Neil becomes O''Neil, so the quote cannot end the DQL literal early.
		return value == null ? null : value.replace("'", "''");
	}
}
