/*
 * Keeps per-activity progress records for articles and issues in a Documentum repository, together
 * with user action audits and history records. The two create methods seed one ajwf_article_status
 * object per state listed in ajwf_article_status_list for a stage, replacing earlier ones.
 * updateArticleStatus checks its inputs and dispatches on the stage name to processStage200,
 * processStage300 or processStage600. Each of these changes status rows through DQL and calls an
 * audit helper for every activity it touches. Each then writes a new ajwf_article_history record,
 * which first stamps the completion time and duration on the previous open record.
 */
package com.brarenor.ajwf.workflow_methods;

import com.documentum.com.DfClientX;
import com.documentum.com.IDfClientX;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;
import com.documentum.fc.common.DfTime;
import com.documentum.fc.common.IDfLoginInfo;
import com.documentum.fc.common.IDfTime;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.CompletionType;
import com.brarenor.ajwf.audits.SubmitAction;
import com.brarenor.ajwf.audits.TaskType;
import com.brarenor.ajwf.commons.dm.DQLUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

/**
 * @summary
 * 
 *          Updates the various states that exist in each stage for
 *          different articles and issues
 * 
 */
public class ArticleStatusHandler extends DfSingleDocbaseModule {

	Properties properties = null;
	/**
	 * Used by updateCompletionDate to parse both the creation and the completion timestamps. The
	 * pattern has no seconds field, and parse ignores trailing text, so durations are measured in
	 * whole minutes.
	 */
	SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm");

	/**
	 * @summary This method would obtain the list of activities that need to be
	 *          executed for each state of each stage
	 * @param session
	 * @param strArticleStage
	 * @throws DfException
	 */
	private Map<Integer, String> getArticleStatusList(IDfSession session,
			String strArticleStage) throws DfException {
		DfLogger.debug(this, "Get Article Status List", null, null);
		// Keyed by zsi_sequence, so two list rows with the same sequence leave only the one read
		// last. A HashMap does not promise to iterate in sequence order, so callers get the set of
		// states but not their ordering.
		Map<Integer, String> articleStatusListMap = new HashMap<Integer, String>();
		IDfQuery qry = new DfQuery();
		IDfCollection coll = null;
		qry.setDQL("select zss_article_state, zsi_sequence from ajwf_article_status_list where zss_article_stage = '"
				+ strArticleStage + "'");
		try {
			coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
			// Each row adds one state. An empty result gives an empty map, which the create
			// methods treat as nothing to create.
			while (null != coll && coll.next()) {
				articleStatusListMap.put(coll.getInt("zsi_sequence"),
						coll.getString("zss_article_state"));
			}
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			// Runs on success and on failure, so the collection is closed before the result or the
			// exception leaves the method.
			if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE)
				coll.close();
		}
		return articleStatusListMap;
	}

	/**
	 * @summary Invoked during initiation of a article, this method would
	 *          create article status object for each activity of a stage
	 * @param strArticleName
	 * @param strStage
	 * @param strArticleFolderObjId
	 * @param session
	 */
	public void createArticleStatusObject(String strArticleName,
			String strStage, String strArticleFolderObjId, IDfSession session) {

		Map<Integer, String> articleStatusListMap = new HashMap<Integer, String>();
		try {
			// If the stage has no configured states, the loop below creates nothing, but the
			// delete still removes the article's old rows for that stage.
			articleStatusListMap = getArticleStatusList(session, strStage);
			DfLogger.debug(this,
					"createArticleStatusObject creating article status object for : "
							+ strArticleName, null, null);
			/*
			 * Remove the existing status records of the article for this stage
			 * before they are created again
			 */
			DQLUtil.delete(session,
					"delete ajwf_article_status objects where zss_article_id='"
							+ strArticleName + "' and zss_stage_name='"
							+ strStage + "'");
			// One ajwf_article_status object is created per configured state, each starting with
			// progress Not Initiated and lifecycle Fresh. All share the name article_status_ plus
			// the article name and differ only in zss_article_state.
			String strArticleState = null;
			for (Integer articleStateSequence : articleStatusListMap
					.keySet()) {
				strArticleState = articleStatusListMap
						.get(articleStateSequence);
				// The new object exists only in the session until save is called, so a failure
				// before save leaves nothing stored for this state.
				IDfSysObject statusObject = (IDfSysObject) session.newObject("ajwf_article_status");
				statusObject.setString("zss_stage_name", strStage);
				statusObject.setString("zss_article_id", strArticleName);
				statusObject.setString("zss_article_state", strArticleState);
				statusObject.setString("zss_progress", "Not Initiated");
				statusObject.setString("zss_lifecycle_state", "Fresh");
				statusObject.setString("object_name", "article_status_"
						+ strArticleName);
				// Linking before save files the object in the status folder as part of the same
				// save.
				statusObject.link("/ACDC Support Objects/Article Status");
				statusObject.save();
				DfLogger.debug(this,
						"Object Name " + statusObject.getObjectName(), null,
						null);
			}
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			// Unlike the issue variant, failures leave this method wrapped in an unchecked
			// exception, so callers need not declare DfException.
			throw new RuntimeException(e.getStackTraceAsString());
		}
	}

	/**
	 * @summary This method would create article status object for issueBuilding
	 *          stage
	 * @param strIssueName
	 * @param session
	 * @throws DfException 
	 */
	public void createIssueBuildingArticleStatusObject(String strIssueName, IDfSession session) throws DfException {
		DfLogger.debug(this,
				"createArticleStatusObject creating status object for : "
						+ strIssueName, null, null);
		Map<Integer, String> articleStatusListMap = new HashMap<Integer, String>();
		try {
		// Same seeding as for articles, but keyed on the issue name and the fixed stage
		// IssueBuilding, with the issue's earlier IssueBuilding rows deleted first.
		articleStatusListMap = getArticleStatusList(session, "IssueBuilding");
		DQLUtil.delete(session,
				"delete ajwf_article_status objects where zss_issue_name='"
						+ strIssueName + "' and zss_stage_name='"
						+ "IssueBuilding" + "'");
			String strArticleState = null;
			for (Integer articleStateSequence : articleStatusListMap
					.keySet()) {
				strArticleState = articleStatusListMap
						.get(articleStateSequence);
				IDfSysObject statusObject = (IDfSysObject) session.newObject("ajwf_article_status");
				statusObject.setString("zss_stage_name", "IssueBuilding");
				statusObject.setString("zss_issue_name", strIssueName);
				statusObject.setString("zss_article_state", strArticleState);
				statusObject.setString("zss_progress", "Not Initiated");
				// PDF Generation is the one state seeded with lifecycle NA instead of Fresh.
				if("PDF Generation".equals(strArticleState))
					statusObject.setString("zss_lifecycle_state", "NA");
				else
					statusObject.setString("zss_lifecycle_state", "Fresh");
				statusObject.setString("object_name", "issue_status_"
						+ strIssueName);
				statusObject.link("/ACDC Support Objects/Article Status");
				statusObject.save();
				DfLogger.debug(this,
						"Object Name " + statusObject.getObjectName(), null,
						null);
			}	
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			// The checked DfException is passed through unchanged, so callers must handle it.
			throw e;
		}
	}
	
	/**
	 * @summary This method would obtain the rejection count of the given
	 *          activity of an article, or of an issue in the issueBuilding stage
	 * @param session
	 * @param strArticleId
	 * @param strArticleState
	 * @param strArticleStage
	 * @param strArticleLifecycleState
	 * @param strIssueName
	 * @throws DfException
	 */
	public Integer getArticleRejectionCount(IDfSession session,
			String strArticleId, String strArticleState,
			String strArticleStage, String strArticleLifecycleState, String strIssueName)
			throws DfException {
		DfLogger.debug(this, "Get Article Rejection Count", null, null);
		// Defaults to 0, so an activity with no status row counts as never rejected, and the
		// callers' +1 then yields 1.
		Integer articleRejectionCount = 0;
		IDfQuery qry = new DfQuery();
		IDfCollection coll = null;
		try {
			StringBuffer strDql = new StringBuffer(
					"select zsi_article_rejection_count from ajwf_article_status where zss_stage_name = '"
							+ strArticleStage
							+ "' and zss_article_state = '"
							+ strArticleState + "'");
			// IssueBuilding rows are matched by issue name and every other stage by article id, in
			// the same way the two create methods seed them.
			if("IssueBuilding".equals(strArticleStage))
				strDql.append(" and zss_issue_name = '" + strIssueName + "'");
			else
				strDql.append(" and zss_article_id = '" + strArticleId + "'");
			qry.setDQL(strDql.toString());
			coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
			// If several rows match, the loop keeps the count from the last one read.
			while (null != coll && coll.next()) {
				articleRejectionCount = coll.getInt("zsi_article_rejection_count");
			}
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		} finally {
			if (null != coll && IDfCollection.DF_CLOSED_STATE != coll.getState())
				coll.close();
		}
		return articleRejectionCount;
	}

	/**
	 * Updates the status of an article using a session obtained from the
	 * module's session manager
	 * 
	 * @param strArticleId
	 * @param strArticleState
	 * @param strLifecycleState
	 * @param strProgress
	 * @param strStage
	 * @param strRejectedTo
	 * @param strIssueName
	 * @throws DfException
	 * @throws ParseException
	 */
	public void updateArticleStatus(String strArticleId, String strArticleState,
			String strLifecycleState, String strProgress, String strStage,
			String strRejectedTo, String strIssueName) throws DfException, ParseException {
		// Takes its session from the module's session manager, so the module must be initialised
		// first, as main does with init. The session is released even when the update throws.
		IDfSession session = getSession();
		try {
			updateArticleStatus(strArticleId, strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, strIssueName, session);
		} finally {
			if (null != session)
				releaseSession(session);
		}
	}

	/**
	 * @summary This is the method that needs to be invoked to update the status of an article
	 * @param strArticleId
	 * @param strArticleState
	 * @param strLifecycleState
	 * @param strProgress
	 * @param strStage
	 * @param strRejectedTo
	 * @param strIssueName
	 * @param session 
	 * @throws DfException
	 * @throws ParseException
	 */
	public void updateArticleStatus(String strArticleId,
			String strArticleState, String strLifecycleState, String strProgress,
			String strStage, String strRejectedTo, String strIssueName, IDfSession session) throws DfException, ParseException {

		DfLogger.debug(this,"updateArticleStatus strArticleId : " + strArticleId
				+ ", strArticleState : " + strArticleState + ", "
				+ " strProgress : " + strProgress + ", strLifecycleState : " + strLifecycleState
				+ ", strStage : " + strStage + ", strRejectedTo : " + strRejectedTo
				+ " , strIssueName : " + strIssueName, null, null);
		try {

			// Article id and lifecycle state are not checked here. A blank state, progress or
			// stage is refused before any repository change.
			if (StringUtils.isEmpty(strArticleState)
					|| StringUtils.isEmpty(strProgress)
					|| StringUtils.isEmpty(strStage))
				throw new IllegalArgumentException(
						"updateArticleStatus :: Invalid or blank paramateres..");
			
			// Dispatch uses the exact stage name. Any other stage falls through every branch, so
			// the call returns without touching status rows, audits or history.
			if("PrepareContent".equals(strStage))
				processStage200(strArticleId, strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, strIssueName, session);
			else if("PerformProof".equals(strStage))
				processStage300(strArticleId, strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, strIssueName, session);
			else if("IssueBuilding".equals(strStage))
				processStage600(strArticleId, strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, strIssueName, session);
		}  catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
	}

	/**
	 * Handles IssueBuilding, where rows are matched by issue name. A Fresh call copies the
	 * progress onto the issue's row for that activity and updates its audit. A Rejected call acts
	 * only for Quality Check and sends the work back to A-Page. Rejections from other activities
	 * change only the history, which is written in every case.
	 */
	private void processStage600(String strArticleId, String strArticleState,
			String strLifecycleState, String strProgress, String strStage, String strRejectedTo, 
			String strIssueName, IDfSession session) throws DfException, ParseException {
		if ("Fresh".equals(strLifecycleState)) {
			DQLUtil.update(session,"update ajwf_article_status object set zss_progress='"
					+ strProgress
					+ "' where zss_issue_name='"
					+ strIssueName
					+ "'"
					+ " and zss_article_state='"
					+ strArticleState
					+ "' and zss_stage_name='"
					+ strStage + "'");
			// Issue audits hang off the issue folder, so the issue variant of the audit helper is
			// used.
			createOrUpdateUserAuditIssue(strIssueName, strArticleState, strStage,
					strProgress, strLifecycleState, strRejectedTo, session);
		} else if ("Rejected".equals(strLifecycleState)) {
			// The stored count is read and incremented here and written back by the reset update
			// below; for example, a stored 2 becomes 3.
			Integer newArticleRejectionCount = getArticleRejectionCount(session,
					strArticleId, strArticleState, strStage,
					strLifecycleState, strIssueName) + 1;
			DfLogger.debug(this, "New Rejection Counter: "+ newArticleRejectionCount, null, null);
			if ("Quality Check".equals(strArticleState)) {
				// The rejecting activity is reset to Not Initiated with the new count, and A-Page
				// is reopened as Ready with lifecycle Rejected. The A-Page row, not Quality Check,
				// therefore carries the Rejected lifecycle afterwards.
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
						"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_issue_name='" + strIssueName + "'" + " and zss_article_state='" +
						strArticleState
						+ "' and zss_stage_name='" + strStage + "'");
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
						"set zss_lifecycle_state='Rejected' where zss_issue_name='" + strIssueName + "'" + " and zss_article_state='" +
						"A-Page" + "' and zss_stage_name='" + strStage + "'");
				// Given lifecycle Rejected, the helper closes the open Quality Check audit as
				// rejected whatever progress is passed. For A-Page it closes an open audit the
				// same way, or creates a new audit if none is open.
				createOrUpdateUserAuditIssue(strIssueName, strArticleState, strStage,
						"Completed", strLifecycleState, strRejectedTo, session);
				createOrUpdateUserAuditIssue(strIssueName, "A-Page", strStage,
						strProgress, strLifecycleState, strRejectedTo, session);
			}
		}
		// History is written on every path, including Fresh updates and rejections that get no
		// special handling above.
		createUpdateArticleHistory(session, strArticleId,
				strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, strIssueName);
	}

	/**
	 * Handles PerformProof, where rows are matched by article id. A Quality Check rejection
	 * reopens target activities chosen from the text of strRejectedTo. A Master Copy rejection
	 * whose target contains translation reopens Translation. Rejections from any other activity
	 * only add history.
	 */
	private void processStage300(String strArticleId, String strArticleState,
			String strLifecycleState, String strProgress, String strStage, String strRejectedTo, String strIssueName, IDfSession session) throws DfException, ParseException {
		// Copies the progress onto this article's row for the activity, then lets the audit helper
		// act on it. For example, In Progress with an open audit refreshes that audit, and
		// Completed closes it as FINISHED.
		if ("Fresh".equals(strLifecycleState)) {
			DQLUtil.update(session,"update ajwf_article_status object set zss_progress='"
					+ strProgress
					+ "' where zss_article_id='"
					+ strArticleId
					+ "'"
					+ " and zss_article_state='"
					+ strArticleState
					+ "' and zss_stage_name='"
					+ strStage + "'");
			createOrUpdateUserAudit(strArticleId, strArticleState, strStage,
					strProgress, strLifecycleState, strRejectedTo, session);
		} else if ("Rejected".equals(strLifecycleState)) {
			Integer newArticleRejectionCount = getArticleRejectionCount(session,
					strArticleId, strArticleState, strStage,
					strLifecycleState, "") + 1;
			DfLogger.debug(this, "New Rejection Counter: "+ newArticleRejectionCount, null, null);
			if ("Quality Check".equals(strArticleState)) {
				// strRejectedTo must be non-null here, since contains is called on it. The
				// tagging_graphics exclusions matter because that value also contains tagging and
				// graphics; without them the first two branches would take it and reopen only one
				// of the two activities.
				if (strRejectedTo.contains("tagging") && !strRejectedTo.contains("tagging_graphics")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Tagging" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Tagging", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
				} else if (strRejectedTo.contains("graphics") && !strRejectedTo.contains("tagging_graphics")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Graphics", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
				} else if (strRejectedTo.contains("pagination")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Pagination" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Pagination", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
				} else if(strRejectedTo.contains("tagging_graphics")) {
					// Tagging and Graphics are both reopened and each gets its own audit handling,
					// while the Quality Check row is reset once with the new count.
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Tagging" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Tagging", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Graphics", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
				}
			} else if("Master Copy".equals(strArticleState)) {
				DfLogger.debug(this, "Inside master copy rejection, Rejection count :"+newArticleRejectionCount, null, null);
				// Only a target containing translation is acted on. The inner catch logs and
				// rethrows, so the method still fails with the same exception.
				if (strRejectedTo.contains("translation")) {
					try{
					DfLogger.debug(this, "Rejecting to translation.", null, null);
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Translation" + "' and zss_stage_name='" + strStage + "'");
					DfLogger.debug(this, "update query execution done.", null, null);
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Translation", strStage, 
							strProgress, strLifecycleState, strRejectedTo, session);
					}
					catch(DfException df){
						DfLogger.error(this, "Error while executing update queries :"+df.getStackTraceAsString(), null, df);
						throw df;
					}
					
				}
			}
		}
		createUpdateArticleHistory(session, strArticleId,
				strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, "");
	}

	/**
	 * Finds the open user action audit for one activity of an article and updates, closes or
	 * creates it. The audit hangs off the article folder, located from the parts of the article
	 * name.
	 */
	private void createOrUpdateUserAudit(String strArticleName,
			String strActivityName, String strStage, String strProgress,
			String strLifecycleState, String strSendTo, IDfSession session) throws DfException {
		DfLogger.debug(this, "createOrUpdateUserAudit : strArticleName : "+ strArticleName + " , strActivityName : "+ strActivityName
				+ " , strStage : " + strStage + " , strProgress : " + strProgress
				+ " , strLifecycleState : " + strLifecycleState
				+ " , strSendTo : " + strSendTo, null, null);
		IDfQuery qry = new DfQuery();
		IDfCollection coll = null;
		boolean isAuditExists = false;	
		ActionAudits actionAudit = new ActionAudits();
		// The name must split on underscores into exactly four parts, of which the first three are
		// journal id, registration year and article id. For example, 41812_2014_14_Article gives
		// 41812, 2014 and 14, and the fourth part is ignored. Any other shape throws an unchecked
		// exception before any query runs.
		String[] strArr = strArticleName.split("_");
		if (null != strArr && strArr.length == 4) {
			DfLogger.debug(this, Arrays.toString(strArr), null, null);
			try {		
				DfLogger.debug(this,"ajwf_article_folder where "
						+ "journal_id" + " = '"
						+ strArr[0] + "' and "
						+ "article_registration_year"
						+ " = '" + strArr[1] + "' and "
						+ "article_id" + " = '"
						+ strArr[2] + "'", null, null);
				IDfFolder articleFolder = (IDfFolder)session.getObjectByQualification("ajwf_article_folder where "
						+ "journal_id" + " = '"
						+ strArr[0] + "' and "
						+ "article_registration_year"
						+ " = '" + strArr[1] + "' and "
						+ "article_id" + " = '"
						+ strArr[2] + "'");
				// A missing folder is reported unchecked, so callers that catch only DfException
				// do not catch it.
				if (null == articleFolder)
					throw new RuntimeException ("Can not obtain the article folder object : " + strArticleName);								
				@SuppressWarnings("deprecation")
				String strObjId = articleFolder.getObjectId().getId();
				// The task name is the activity name itself, so audits are matched per activity.
				String strTaskName = strActivityName;
				DfLogger.debug(this, "strTaskName : " + strTaskName, null, null);
				if (StringUtils.isEmpty(strTaskName))
					throw new RuntimeException (
						"Task name did not obtained for activity : "
								+ strActivityName);
				// An audit counts as open when zss_submit_action holds a single space. Only the
				// first open audit found for this folder, task and stage is considered.
				qry.setDQL("select r_object_id from  ajwf_user_action_audit where "
						+ "zss_obj_id" + " = '"
						+ articleFolder.getObjectId().getId() + "' and "
						+ "zss_task_name" + " = '" + strTaskName + "' and "
						+ "zss_submit_action" + " = ' ' and "
						+ "zss_obj_stage" + " = '" + strStage
						+ "'");
				DfLogger.debug(this, "qry : " + qry.getDQL(), null, null);
				coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
				if (coll.next())
					isAuditExists = true;				
				if (isAuditExists) {
					// Only Fresh with In Progress, Fresh with Completed, and Rejected do anything;
					// other combinations leave the open audit as it is. The switch needs a
					// non-null lifecycle.
					switch (strLifecycleState) {
					case "Fresh":
						if ("In Progress".equals(strProgress)) {
							DfLogger.debug(this, "Case : In Progress", null,
									null);
							actionAudit.updateUserActionAudit(session,
									strObjId, strTaskName, strStage);
						} else if ("Completed".equals(strProgress)) {
							DfLogger.debug(this, "Lifecycle State : Fresh",
									null, null);
							actionAudit.closeActionAuditUser(session, strObjId,
									strTaskName, "",
									TaskType.MANUAL.getTaskType(),
									SubmitAction.FINISHED.getSubmitAction(), "",
									"", "");
						}
						break;
					case "Rejected":
						DfLogger.debug(this, "Lifecycle State : Rejected",
								null, null);
						// A rejection closes the audit with the REJECTED action and records
						// strSendTo, the rejection target, on it.
						actionAudit.closeActionAuditUser(session, strObjId,
								strTaskName, "",
								TaskType.MANUAL.getTaskType(),
								SubmitAction.REJECTED.getSubmitAction(), "",
								strSendTo, "");
						break;
					default:
						break;
					}
				} else {
					// With no open audit, a new one is created whatever the progress or lifecycle,
					// so the first call for an activity only opens its audit.
					DfLogger.debug(this, "Creating new audit for task : "
							+ strTaskName, null, null);
					actionAudit.createUserActionAudit(session, strObjId,
							strTaskName, "", "",
							strStage);
				}
			} catch (DfException e) {
				DfLogger.debug(this, e.getStackTraceAsString(), null, null);
				throw e;
			} finally {
				try {
					// Close failures are logged and swallowed, so they cannot replace an exception
					// already leaving the try block.
					if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE)	coll.close();
				} catch (DfException e) {
					DfLogger.debug(this, e.getStackTraceAsString(), null, null);
				}
			}
		} else {
			throw new RuntimeException (
					"Can not obtain the article details : " + strArticleName);
		}
	}

	/**
	 * Same logic as createOrUpdateUserAudit, but the folder is the issue folder. The issue name's
	 * first three underscore parts are journal id, volume number and issue number, and the name
	 * must have exactly four parts.
	 */
	private void createOrUpdateUserAuditIssue(String strIssueName,
			String strActivityName, String strStage, String strProgress,
			String strLifecycleState, String strSendTo, IDfSession session) throws DfException {
		DfLogger.debug(this, "createOrUpdateUserAudit : strIssueName : "+ strIssueName + " , strActivityName : "+ strActivityName
				+ " , strStage : " + strStage + " , strProgress : " + strProgress
				+ " , strLifecycleState : " + strLifecycleState
				+ " , strSendTo : " + strSendTo, null, null);
		IDfQuery qry = new DfQuery();
		IDfCollection coll = null;
		boolean isAuditExists = false;	
		ActionAudits actionAudit = new ActionAudits();
		String[] strArr = strIssueName.split("_");
		if (null != strArr && strArr.length == 4) {
			DfLogger.debug(this, Arrays.toString(strArr), null, null);
			try {		
				DfLogger.debug(this,"ajwf_issue_folder where "
						+ "zss_journal_id" + " = '"
						+ strArr[0] + "' and "
						+ "zss_volume_number"
						+ " = '" + strArr[1] + "' and "
						+ "zss_issue_number" + " = '"
						+ strArr[2] + "'", null, null);
				IDfFolder issueFolder = (IDfFolder)session.getObjectByQualification("ajwf_issue_folder where "
						+ "zss_journal_id" + " = '"
						+ strArr[0] + "' and "
						+ "zss_volume_number"
						+ " = '" + strArr[1] + "' and "
						+ "zss_issue_number" + " = '"
						+ strArr[2] + "'");
				if (null == issueFolder)
					throw new RuntimeException ("Can not obtain the article folder object : " + strIssueName);								
				String strObjId = issueFolder.getObjectId().getId();
				String strTaskName = strActivityName;
				DfLogger.debug(this, "strTaskName : " + strTaskName, null, null);
				if (StringUtils.isEmpty(strTaskName))
					throw new RuntimeException (
						"Task name did not obtained for activity : "
								+ strActivityName);
				qry.setDQL("select r_object_id from  ajwf_user_action_audit where "
						+ "zss_obj_id" + " = '"
						+ issueFolder.getObjectId().getId() + "' and "
						+ "zss_task_name" + " = '" + strTaskName + "' and "
						+ "zss_submit_action" + " = ' ' and "
						+ "zss_obj_stage" + " = '" + strStage
						+ "'");
				DfLogger.debug(this, "qry : " + qry.getDQL(), null, null);
				coll = qry.execute(session, IDfQuery.DF_READ_QUERY);
				if (coll.next())
					isAuditExists = true;				
				if (isAuditExists) {
					switch (strLifecycleState) {
					case "Fresh":
						if ("In Progress".equals(strProgress)) {
							DfLogger.debug(this, "Case : In Progress", null,
									null);
							actionAudit.updateUserActionAudit(session,
									strObjId, strTaskName, strStage);
						} else if ("Completed".equals(strProgress)) {
							DfLogger.debug(this, "Lifecycle State : Fresh",
									null, null);
							// Unlike the article variant, completing an issue audit passes the
							// task name a second time and a SUCCESS completion type.
							actionAudit.closeActionAuditUser(session, strObjId,
									strTaskName, strTaskName,
									TaskType.MANUAL.getTaskType(),
									SubmitAction.FINISHED.getSubmitAction(), CompletionType.SUCCESS.getCompletionType(),
									"", "");
						}
						break;
					case "Rejected":
						DfLogger.debug(this, "Lifecycle State : Rejected",
								null, null);
						actionAudit.closeActionAuditUser(session, strObjId,
								strTaskName, "",
								TaskType.MANUAL.getTaskType(),
								SubmitAction.REJECTED.getSubmitAction(), "",
								strSendTo, "");
						break;
					default:
						break;
					}
				} else {
					DfLogger.debug(this, "Creating new audit for task : "
							+ strTaskName, null, null);
					actionAudit.createUserActionAudit(session, strObjId,
							strTaskName, "", "",
							strStage);
				}
			} catch (DfException e) {
				DfLogger.debug(this, e.getStackTraceAsString(), null, null);
				throw e;
			} finally {
				try {
					if (null != coll && coll.getState() != IDfCollection.DF_CLOSED_STATE)	coll.close();
				} catch (DfException e) {
					DfLogger.debug(this, e.getStackTraceAsString(), null, null);
				}
			}
		} else {
			throw new RuntimeException (
					"Can not obtain the article details : " + strIssueName);
		}
	}

	/**
	 * Handles PrepareContent, matched by article id. A rejection from Copy Editing QC, Graphics QC
	 * or Quality Check resets the rejecting row with the new count. It then reopens the target
	 * activity as Ready with lifecycle Rejected, and returns the checking steps in between to Not
	 * Initiated so they run again.
	 */
	private void processStage200(String strArticleId, String strArticleState,
			String strLifecycleState, String strProgress, String strStage,
			String strRejectedTo, String strIssueName, IDfSession session) throws DfException, ParseException {
		if ("Fresh".equals(strLifecycleState)) {
			DQLUtil.update(session,"update ajwf_article_status object set zss_progress='"
					+ strProgress
					+ "' where zss_article_id='"
					+ strArticleId
					+ "'"
					+ " and zss_article_state='"
					+ strArticleState
					+ "' and zss_stage_name='"
					+ strStage + "'");
			createOrUpdateUserAudit(strArticleId, strArticleState, strStage,
					strProgress, strLifecycleState, strRejectedTo, session);
		} else if ("Rejected".equals(strLifecycleState)) {
			Integer newArticleRejectionCount = getArticleRejectionCount(session,
					strArticleId, strArticleState, strStage,
					strLifecycleState, "") + 1;
			DfLogger.debug(this, "New Rejection Counter: "+ newArticleRejectionCount, null, null);
			// A Copy Editing QC rejection always goes back to Copy Editing and does not look at
			// strRejectedTo.
			if ("Copy Editing QC".equals(strArticleState)) {
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
						"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
						+ "' and zss_stage_name='" + strStage + "'");
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
						"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Copy Editing" + "' and zss_stage_name='" + strStage + "'");
				// Spell Check also returns to Not Initiated, so it has to run again along with
				// Copy Editing.
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Spell Check" + "' and zss_stage_name='" + strStage + "'");
				createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
						"Completed", strLifecycleState, strRejectedTo, session);
				createOrUpdateUserAudit(strArticleId, "Copy Editing", strStage, 
						strProgress, strLifecycleState, strRejectedTo, session);
			} else if("Graphics QC".equals(strArticleState)) {
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
						"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
						+ "' and zss_stage_name='" + strStage + "'");
				DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
						"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics" + "' and zss_stage_name='" + strStage + "'");
				createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
						"Completed", strLifecycleState, strRejectedTo, session);
				// The target audit is passed progress Ready. With lifecycle Rejected the helper
				// ignores progress, so the audit outcome is the same as passing strProgress.
				createOrUpdateUserAudit(strArticleId, "Graphics", strStage, 
						"Ready", strLifecycleState, strRejectedTo, session);
			} else if("Quality Check".equals(strArticleState)) {
				// The checks run in the order copy_editing, graphics, pagination, gr_ce, and the
				// first match wins; a value containing both copy_editing and graphics reopens only
				// Copy Editing. strRejectedTo must be non-null here.
				if (strRejectedTo.contains("copy_editing")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Copy Editing" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Copy Editing QC" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Spell Check" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Copy Editing", strStage, 
							"Ready", strLifecycleState, strRejectedTo, session);
				} else if (strRejectedTo.contains("graphics")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics QC" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Graphics", strStage, 
							"Ready", strLifecycleState, strRejectedTo, session);
				} else if (strRejectedTo.contains("pagination")) {
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Pagination" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Pagination", strStage, 
							"Ready", strLifecycleState, strRejectedTo, session);
				} else if(strRejectedTo.contains("gr_ce")) {
					// gr_ce combines the copy editing and graphics rejections. Both activities
					// reopen as Rejected, and both their QC steps plus Spell Check go back to Not
					// Initiated.
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated', " +
							"set zsi_article_rejection_count=" + newArticleRejectionCount + " where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + strArticleState
							+ "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Copy Editing" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Copy Editing QC" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Spell Check" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Ready', " +
							"set zss_lifecycle_state='Rejected' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics" + "' and zss_stage_name='" + strStage + "'");
					DQLUtil.update(session,"update ajwf_article_status object set zss_progress='Not Initiated' where zss_article_id='" + strArticleId + "'" + " and zss_article_state='" + "Graphics QC" + "' and zss_stage_name='" + strStage + "'");
					createOrUpdateUserAudit(strArticleId, strArticleState, strStage, 
							"Completed", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Copy Editing", strStage, 
							"Ready", strLifecycleState, strRejectedTo, session);
					createOrUpdateUserAudit(strArticleId, "Graphics", strStage, 
							"Ready", strLifecycleState, strRejectedTo, session);
				}
			}
		}
		// The issue name is passed empty because PrepareContent rows belong to an article.
		createUpdateArticleHistory(session, strArticleId,
				strArticleState, strLifecycleState, strProgress, strStage, strRejectedTo, "");
	}

	/**
	 * This method would Create or Update Article History
	 * 
	 * @param strArticleId
	 * @param strArticleState
	 * @param strLifecycleState
	 * @param strProgress
	 * @param strStage
	 * @param strIssueName 
	 * @throws ParseException 
	 * @throws DfException 
	 */
	private void createUpdateArticleHistory(IDfSession idfSession,
			String strArticleId, String strArticleState,
			String strLifecycleState, String strProgress, String strStage, String strAssignedTo, String strIssueName) throws DfException, ParseException {
		DfLogger.debug(this, "createUpdateArticleHistory: Creating Article History object for current action performed on Article", null, null);
		DfLogger.debug(this, "strArticleId : "+strArticleId +" , strArticleState : "+strArticleState+" , strLifecycleState : "+strLifecycleState
				+" , strProgress : "+strProgress+" , strStage : "+strAssignedTo+" , strIssueName : "+strIssueName, null, null);
		try {
			// For IssueBuilding, the record is named after the issue and the execution count is
			// fixed at 1. Otherwise, an article folder whose object_name equals the article id
			// must exist, because its article_execution_count is read without a null check.
			if("IssueBuilding".equals(strStage))
			{
				IDfSysObject sysObject = createArticleHistoryObject(idfSession, strIssueName);
				// Progress is stored as the action and also prefixed to the activity to form the
				// status; for example, Completed and Graphics give Completed Graphics. The
				// activity name goes into article_lifecycle_state, and strAssignedTo, the
				// rejection target, goes into assigned_to.
				updateArticleHistory(idfSession, sysObject, strArticleId, "", strProgress, "1", strStage,
						strProgress + " " + strArticleState, strAssignedTo,
						idfSession.getLoginUserName(), strArticleState, strIssueName);
				// The new record is saved only after updateArticleHistory has closed the previous
				// open record, so the nulldate query there cannot pick up this unsaved one.
				sysObject.save();
			}
			else
			{
				IDfFolder idfArticleFolder = (IDfFolder)idfSession.getObjectByQualification("ajwf_article_folder " +
						" WHERE object_name='"+ strArticleId + "'");
				IDfSysObject sysObject = createArticleHistoryObject(idfSession, strArticleId);
				updateArticleHistory(idfSession, sysObject, strArticleId, "", strProgress, 
						idfArticleFolder.getString("article_execution_count"), strStage,
						strProgress + " " + strArticleState, strAssignedTo,
						idfSession.getLoginUserName(), strArticleState, strIssueName);
				sysObject.save();
			}
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
		DfLogger.debug(this, "Article History created and updated successfully", null, null);
	}
	
	private void updateArticleHistory(IDfSession idfSession, IDfSysObject sysObject, String strArticleId, String strArticleObjId, 
			String strArticleAction, String strArticleExecutionCount, String strArticleStage,
			String strArticleStatus, String strAssignedTo, String strCreatedBy, String strArticleLifecycleState, String strIssueName) throws DfException, ParseException {
		DfLogger.debug(this, "updateArticleHistory : "+strArticleId, null, null);
		try {
			sysObject.setString("article_object_id", strArticleObjId);
			sysObject.setString("article_action", strArticleAction);
			sysObject.setString("article_execution_count", strArticleExecutionCount);
			sysObject.setString("article_stage", strArticleStage);
			sysObject.setString("article_status", strArticleStatus);
			sysObject.setString("assigned_to", strAssignedTo);
			// created_by comes from the login of the session that created this object.
			sysObject.setString("created_by", sysObject.getSession().getLoginUserName());
			sysObject.setString("article_lifecycle_state", strArticleLifecycleState);
			if("IssueBuilding".equals(strArticleStage))
				sysObject.setString("issue_name", strIssueName);
			else
				sysObject.setString("article_id", strArticleId);
			// Set the completed on time
			if ("Completed".equalsIgnoreCase(strArticleAction)) {
				// A Completed action closes the new record at once, so a later
				// updateCompletionDate will not find it as open.
				sysObject.setTime("completed_on", new DfTime());
			}
			// Update Completion Date
			updateCompletionDate(idfSession, strArticleId, strArticleStage, strArticleLifecycleState, strIssueName);
		}
		catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
	}

	private void updateCompletionDate(IDfSession idfSession,
			String strArticleId, String strArticleStage, String strArticleLifecycleState, String strIssueName) throws DfException, ParseException {
		DfLogger.debug(this, "updateCompletionDate :: strArticleId : "+strArticleId+" , strArticleStage : "+strArticleStage+" ,"
				+ " strArticleLifecycleState : "+strArticleLifecycleState+" , strIssueName : "+strIssueName, null, null);
		// The open record is the one for the same stage and activity, stored in
		// article_lifecycle_state, that has no completed_on. getObjectByQualification returns one
		// match, so at most one record is closed per call.
		StringBuffer strDql = new StringBuffer("ajwf_article_history "
				+ " WHERE article_stage='" + strArticleStage + "' " 
				+ " AND article_lifecycle_state = '" + strArticleLifecycleState + "' " 
				+ " AND completed_on is nulldate ");
		try {
			// IssueBuilding history is matched by issue name and other stages by article id,
			// mirroring how updateArticleHistory fills the two fields.
			if("IssueBuilding".equals(strArticleStage))
				strDql.append(" AND issue_name = '" + strIssueName + "'");
			else
				strDql.append(" AND article_id='" + strArticleId + "'");
			IDfSysObject sysObj = (IDfSysObject) idfSession.getObjectByQualification(strDql.toString());
			// No open record, as on the first action for an activity, means nothing is changed.
			if (null != sysObj) {
				// Updated Completion Date
				IDfTime time = new DfTime();
				sysObj.setTime("completed_on", time);
				// Both times are turned into text and parsed with the shared format, so the
				// difference is taken in whole minutes.
				Date dateStartedOn = format.parse(sysObj.getTime("r_creation_date").asString("yyyy/mm/dd hh:mi:ss"));
				Date dateCompletedOn = format.parse(time.asString("yyyy/mm/dd hh:mi:ss"));
				// Example: created at 10:05 and completed at 11:38 gives 5,580,000 ms, then 5,580
				// s, then 93 minutes, which splits into 1 hour and 33 minutes and is stored as
				// 1.33.
				long diff = dateCompletedOn.getTime() - dateStartedOn.getTime();
				long diffSeconds = diff / 1000;
				long lngMinutes = diffSeconds / 60;
				long lngHours = 0;
				// Under an hour the hours stay 0, so 45 minutes gives 0.45. The stored value is
				// hours and minutes, not a decimal fraction of an hour.
				if (lngMinutes >= 60) {
					lngHours = lngMinutes / 60;
					lngMinutes -= (lngHours * 60);
				}
				sysObj.setString("total_duration",lngHours + "."+ String.format("%02d", lngMinutes));
				sysObj.save();
				DfLogger.debug(this, "updateCompletionDate : "+strArticleId, null, null);
			}
		} catch (ParseException e) {
			DfLogger.error(this, "Error while parsing : " + e.getMessage(), null, e);
			throw e;
		} catch (DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
	}

	/**
	 * Returns an unsaved history object linked to the history folder. Callers fill it in and must
	 * save it, as createUpdateArticleHistory does.
	 */
	private IDfSysObject createArticleHistoryObject(IDfSession idfSession,
			String strArticleId) throws DfException {
		DfLogger.debug(this, "createArticleHistoryObject : " + strArticleId, null, null);
		IDfSysObject sysObject = null;
		try {
			// the following API returns a handle to the newly created article history object 
	        sysObject = (IDfSysObject) idfSession.newObject("ajwf_article_history");
	        // Set the name of the history object.
	        sysObject.setObjectName("article_history_" + strArticleId);
	        // Link the newly created article history to the Article History folder in the repository.
	        sysObject.link("/ACDC Support Objects/Article History");		
	        DfLogger.debug(this, "Article object created and linked successfully  : ", null, null);
		}
		catch(DfException e) {
			DfLogger.error(this, e.getStackTraceAsString(), null, null);
			throw e;
		}
        return sysObject;
	}
	
	/**
	 * Connects with an explicit identity and passes the session's manager to init, so the
	 * module-managed overload of updateArticleStatus would also work. It then runs one update, and
	 * any exception is only printed.
	 */
	public static void main(String[] args) {
		IDfSession session = null;
		ArticleStatusHandler articleStatusHand = new ArticleStatusHandler();
		try {
			session = articleStatusHand.getSession("flxdbase", "<username>", "<password>");
			articleStatusHand.init(session.getSessionManager(), null);
			// Trace: PrepareContent goes to processStage200, and Fresh sets progress Completed on
			// the Graphics row of this article. The open Graphics audit, if any, is closed as
			// FINISHED, and a history record is written.
			articleStatusHand.updateArticleStatus("41812_2014_14_Article", "Graphics", "Fresh", "Completed", "PrepareContent", "", "", session);
		} catch (DfException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Builds a new local session manager with the given identity on every call. The session is
	 * returned without being released, so releasing it is up to the caller.
	 */
	public IDfSession getSession(String pDocbaseName, String pUserName, String pPassword) throws DfException {
		IDfSession session = null;
		System.out.println("getSession called");
		IDfClientX clientx = new DfClientX();
		IDfClient client = clientx.getLocalClient();
		IDfSessionManager localManager = client.newSessionManager();
		IDfLoginInfo info = clientx.getLoginInfo();
		info.setUser(pUserName);
		info.setPassword(pPassword);
		localManager.setIdentity(pDocbaseName, info);
		session = localManager.getSession(pDocbaseName);
		System.out.println(session.getDocbaseName());
		return session;
	}
	
}
