/*
 * Static helpers that query and change workflows and locks for a repository object through DQL,
 * all in the caller's session. Queries come from ThreadLocalMessageFormat templates, in which
 * doubled single quotes produce literal quotes around the inserted ID or name.
 * getRunningWorkflowIds feeds stopWorkflows, which stops each workflow with stopWorkflow unless it
 * is in a skip list. unlockObjects cancels the checkouts found by the locked-objects query. Every
 * query method closes its collection in finally.
 */
package com.brarenor.ajwf.modules.restartworkflow;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfQueueItem;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfWorkflow;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.commons.util.ThreadLocalMessageFormat;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class WorkflowUtil {

	private WorkflowUtil() {

	}

	private static final Logger LOGGER = new Logger(WorkflowUtil.class);

	/**
	 * Links the column alias in WORKFLOWS_DQL to the getId read of each row.
	 */
	private static final String WORKFLOW_ID_ALIAS = "wfoid";

	public static boolean checkWorkflowExists(String processName, String componentObjectName, IDfSession session)
			throws DfException {
		// String.valueOf turns a null argument into the text "null" instead of throwing; quotes
		// are doubled so names such as O'Brien stay inside the DQL literal.
		String query = DQL_GET_WF_COUNT.format(new Object[] { String.valueOf(processName).replace("'", "''"),
				String.valueOf(componentObjectName).replace("'", "''") });
		IDfQuery q = new DfQuery();
		q.setDQL(query);
		IDfCollection colWfs = null;
		try {
			colWfs = q.execute(session, IDfQuery.DF_READ_QUERY);
			// Returns false when no row comes back or the count is zero.
			return colWfs.next() && colWfs.getInt("wf_count") > 0;
		} catch (DfException exc) {
			throw exc;
		} finally {
			if (colWfs != null) {
				colWfs.close();
			}
		}
	}

	/**
	 * Dql to select workflow ID's for chronicle id (object id of the version
	 * tree).
	 */
	private static final ThreadLocalMessageFormat WORKFLOWS_DQL = new ThreadLocalMessageFormat(
			"SELECT DISTINCT w.r_object_id AS " + WORKFLOW_ID_ALIAS + ", w.r_act_seqno FROM  "
					+

					"dm_workflow w, dmi_package WHERE w.r_runtime_state IN (0,1,3) AND "
					+ "dmi_package.r_workflow_id = w.r_object_id AND ANY "
					+ "dmi_package.r_component_chron_id = ''{0}'' AND ANY w.r_act_seqno = dmi_package.r_act_seqno "
					+

					"order by w.r_act_seqno");

	/**
	 * Counts workflows of the named process that have a package component in the version tree of
	 * any sysobject with the given name; it applies no runtime-state filter, so workflows in any
	 * state are counted.
	 */
	private static final ThreadLocalMessageFormat DQL_GET_WF_COUNT = new ThreadLocalMessageFormat(
			"select count(wf.r_object_id) as wf_count from dm_workflow wf, dm_process p "
					+ "where p.object_name = ''{0}'' and wf.process_id = p.r_object_id and "
					+ "exists ( select * from dmi_package pac where pac.r_workflow_id = wf.r_object_id "
					+ "and any pac.r_component_chron_id in "
					+ "( select o.i_chronicle_id from dm_sysobject o where o.object_name=''{1}''))");

	/**
	 * Gets all running workflow ID's for given object ID.
	 *
	 * @param objectChronicleId
	 * @return List of running workflow ID
	 * @throws DfException
	 */
	public static List<IDfId> getRunningWorkflowIds(IDfId objectChronicleId, IDfSession dfSession) throws DfException {
		List<IDfId> workflowIds = new ArrayList<IDfId>();
		IDfQuery query = new DfQuery();
		// The chronicle ID's string form fills the single placeholder.
		String dqlStatement = WORKFLOWS_DQL.format(new Object[] { objectChronicleId.getId() });
		query.setDQL(dqlStatement);

		IDfCollection col = null;
		try {
			LOGGER.debug("Execute dql: " + dqlStatement);
			// Rows are ordered by r_act_seqno and the list keeps that order; it is empty when no
			// matching workflow exists.
			col = query.execute(dfSession, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				workflowIds.add(col.getId(WORKFLOW_ID_ALIAS));
			}
		} finally {
			// Closes the collection in finally even if iteration throws.
			DMHelper.close(col);
		}
		return workflowIds;
	}

	/**
	 * Stops workflow ID of two type. The first type is running workflow, the
	 * second one, suspend, released and other not accurate workflows.
	 *
	 * @param workflowId
	 * @throws DfException
	 */
	public static void stopWorkflow(IDfId workflowId, IDfSession dfSession) throws DfException {
		IDfWorkflow workflow = (IDfWorkflow) (dfSession.getObject(workflowId));
		LOGGER.debug("Aborting workflow named [{0}]", new Object[] { workflow.getObjectName() });
		// Only workflows with a runtime state above 0 are aborted; one in state 0 is destroyed
		// directly.
		if (workflow.getRuntimeState() > 0) {
			workflow.abort();
		}
		workflow.destroy();
		// Looks up one queue item whose router_id is the workflow's ID; when none matches, the
		// null check below skips this cleanup.
		IDfQueueItem queueItem = (IDfQueueItem) (dfSession
				.getObjectByQualification("dmi_queue_item where router_id = '" + workflowId.getId() + "'"));
		// Finished items are left in place; an acquired item is dequeued before it is destroyed.
		if ((queueItem != null) && (!queueItem.getTaskState().equalsIgnoreCase("finished"))) {
			if (queueItem.getTaskState().equalsIgnoreCase("acquired")) {
				dfSession.dequeue(queueItem.getObjectId());
			}
			queueItem.destroy();
		}
	}

	/**
	 * Stops all step versions workflow for given object ID
	 *
	 * @param chronicleId
	 * @throws DfException
	 */
	public static void stopWorkflows(IDfSession session, IDfId chronicleId) throws DfException {
		stopWorkflows(session, chronicleId, null);
	}

	/**
	 * Stops all step versions workflow for given object ID except given one.
	 * Skipped workflow ID list could be <code>null</code>.
	 *
	 * @param chronicleId
	 * @param exceptWfId
	 * @throws DfException
	 */
	public static void stopWorkflows(IDfSession session, IDfId chronicleId, IDfId[] exceptWfId) throws DfException {
		LOGGER.debug("Stopping workflows for object: [{0}]", new Object[] { chronicleId.getId() });
		// Copied into a list so that contains can be used; a null array means no workflow is
		// skipped.
		List<IDfId> exceptWfIdsList = new ArrayList<IDfId>();
		if (exceptWfId != null) {
			exceptWfIdsList.addAll(Arrays.asList(exceptWfId));
		}
		// The workflow list is read once before the loop, so workflows started while the loop runs
		// are not stopped.
		List<IDfId> workflowsId = getRunningWorkflowIds(chronicleId, session);
		for (IDfId workflowId : workflowsId) {
			// The skip check relies on IDfId equality between the given IDs and those read from
			// the query.
			if (exceptWfIdsList.contains(workflowId)) {
				LOGGER.debug(MessageFormat
						.format("Skipping ''{0}'' workflow, because it is in the given skip list.", new Object[] {
								workflowId.getId()
						}));
				continue;
			}
			stopWorkflow(workflowId, session);
		}
	}

	private static final String LOCKED_OBJS_ALIAS = "lockedoid";

	/**
	 * Finds objects with a lock owner that sit in any folder having the content object's folder
	 * among its ancestors; ENABLE(row_based) is passed as a query hint.
	 */
	private static final ThreadLocalMessageFormat LOCKED_OBJS_DQL = new ThreadLocalMessageFormat("SELECT locked.r_object_id AS "
			+ LOCKED_OBJS_ALIAS +
			" FROM dm_sysobject c  , dm_folder cf  , dm_folder locked_folder  "
			+ ", dm_sysobject locked  WHERE c.r_object_id = ''{0}'' AND  "
			+ "cf.r_object_id = c.i_folder_id  "
			+ "AND locked_folder.i_ancestor_id = cf.r_object_id  "
			+ "AND locked.i_folder_id = locked_folder.r_object_id  "
			+ "AND locked.r_lock_owner IS NOT NULLSTRING  ENABLE(row_based) ");

	/**
	 * Unlocks all locked objects placed in the sub folders of main artifact
	 * folder.
	 *
	 * @param contentObjOid
	 * @throws DfException
	 */
	public static void unlockObjects(IDfSession session, IDfId contentObjOid) throws DfException {
		LOGGER.debug("Unlocking objects in folders of content object: [{0}]", new Object[] { contentObjOid.getId() });
		IDfCollection col = null;
		try {
			String filledDql = LOCKED_OBJS_DQL.format(new Object[] { contentObjOid.getId() });
			IDfQuery query = new DfQuery();
			query.setDQL(filledDql);
			LOGGER.debug("Execute dql: " + filledDql);
			// Runs as DF_EXEC_QUERY, unlike the read queries above.
			col = query.execute(session, IDfQuery.DF_EXEC_QUERY);

			IDfId lockedObjOid = null;
			IDfSysObject lockedObj = null;
			while (col.next()) {
				lockedObjOid = col.getId(LOCKED_OBJS_ALIAS);
				lockedObj = (IDfSysObject) (session.getObject(lockedObjOid));
				LOGGER.debug("Locked object: name [{0}] , ID [{1}]", new Object[] { lockedObj.getObjectName(),
						lockedObjOid.getId() });
				// cancelCheckout drops the lock without saving anything; a failure here
				// propagates, leaving the objects already handled unlocked.
				lockedObj.cancelCheckout();
			}
		} finally {
			DMHelper.close(col);
		}
	}
}
