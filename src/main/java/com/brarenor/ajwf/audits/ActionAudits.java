package com.brarenor.ajwf.audits;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfTime;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.commons.dm.logic.UserActionAudit;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.StringHelper;

/**
 * Writes and reads the audit records of user tasks (ajwf_user_action_audit) and of packages
 * exchanged with integration systems (ajwf_int_system_audit).
 * <p>
 * A user audit is open while its zss_submit_action is blank: it is created Ready, goes In Progress
 * when a user takes it, and is closed with a submit action and progress Completed. A system audit
 * is open while its zss_completion_type is blank; only the newest audit of an object, task, action,
 * system and package type is current (zsb_is_current). System audits are always of task type
 * {@link TaskType#AUTO}.
 */
public class ActionAudits {

	/**
	 * Audit records are written and queried through the session each method is given.
	 */
	private static final Logger LOGGER = new Logger(ActionAudits.class);

	private static final String USER_AUDIT_TYPE = "ajwf_user_action_audit";
	private static final String SYSTEM_AUDIT_TYPE = "ajwf_int_system_audit";
	/**
	 * Every new audit is linked here, so this folder must exist before the first audit is saved.
	 */
	private static final String AUDIT_FOLDER = "/ACDC Support Objects/Audits";

	/** The form of a due date (a time after it is ignored); any other value leaves the due date unset. */
	private static final String DUE_DATE_PATTERN = "MM/dd/yyyy";

	// ---- user audits, session last -------------------------------------------------------------

	/**
	 * Creates an open user audit, Ready and started now, for the object's task.
	 * @throws DfException if the object does not exist
	 */
	public void createUserAction(String objId, String taskName, String dueDate, String assignedTo, String stageName,
			IDfSession session) throws DfException {
		// newAudit reads the object first, so a missing object fails before anything is saved.
		IDfSysObject audit = newAudit(session, USER_AUDIT_TYPE, objId, taskName, dueDate, stageName);
		audit.setString("zss_assigned_to", assignedTo);
		// The submit action is left unset, which keeps the audit open for findOpenUserAudits.
		audit.setString("zss_task_progress", TaskProgress.READY.getTaskProgress());
		audit.save();
		LOGGER.debug("User audit [{0}] created for task [{1}] of [{2}]", new Object[] { audit.getObjectId(), taskName, objId });
	}

	/**
	 * Sets the start time of the open user audits and of the open, current system audits of the
	 * object's task to now. Does nothing when there are none.
	 */
	public void initiateAction(String objId, String taskName, IDfSession session) throws DfException {
		// User audits of the task at any stage.
		List<SysObject> audits = findOpenUserAudits(session, objId, taskName, null);
		// The null arguments mean no filter on action, type, system or package, so every open,
		// current system audit of the task is started again.
		audits.addAll(find(session, openSystemAudits(objId, taskName, null, null, null, null)));
		for (SysObject audit : audits) {
			// Each audit takes its own now, so the start times can differ slightly within one
			// call.
			audit.setTime("zst_started_on", new DfTime());
			audit.save();
		}
		LOGGER.debug("Initiated {0} audit(s) for task [{1}] of [{2}]", new Object[] { audits.size(), taskName, objId });
	}

	/**
	 * Closes the open user audits of the object's task.
	 * @throws DfException if there is no open user audit for the task
	 */
	public void completeUserAction(String objId, String taskName, String taskAction, String taskType, String submitAction,
			String completionType, String sendTo, String comments, IDfSession session) throws DfException {
		List<SysObject> audits = findOpenUserAudits(session, objId, taskName, null);
		// The check runs before any change, so nothing is saved when no audit is open.
		if (audits.isEmpty()) {
			throw new DfException("No open user audit for task [" + taskName + "] of object [" + objId + "]");
		}
		// Every open audit of the task is closed, whatever its stage.
		for (SysObject audit : audits) {
			audit.setString("zss_task_action", taskAction);
			audit.setString("zss_task_type", taskType);
			close(audit, completionType, submitAction, sendTo, comments);
		}
	}

	/**
	 * Marks the open user audits of the object's task at the stage as taken by the session's user.
	 */
	public void updateAuditUserAction(String objId, String taskName, String stage, IDfSession session) throws DfException {
		// The user recorded is the one the session is logged in as.
		updateAuditUserAction(objId, taskName, stage, session.getLoginUserName(), session);
	}

	// ---- user audits, session first ------------------------------------------------------------

	public void createUserActionAudit(IDfSession session, String objId, String taskName, String dueDate, String assignedTo,
			String stageName) throws DfException {
		createUserAction(objId, taskName, dueDate, assignedTo, stageName, session);
	}

	public void closeActionAuditUser(IDfSession session, String objId, String taskName, String taskAction, String taskType,
			String submitAction, String completionType, String sendTo, String comments) throws DfException {
		completeUserAction(objId, taskName, taskAction, taskType, submitAction, completionType, sendTo, comments, session);
	}

	/**
	 * Same as {@link #updateAuditUserAction(String, String, String, IDfSession)}.
	 */
	public void updateUserActionAudit(IDfSession session, String objId, String taskName, String stage) throws DfException {
		updateAuditUserAction(objId, taskName, stage, session);
	}

	/**
	 * Marks the open user audits of the object's task at the stage as taken by the user: acquired
	 * by the user and In Progress. Does nothing when there are none.
	 */
	public void updateAuditUserAction(String objId, String taskName, String stage, String userName, IDfSession session)
			throws DfException {
		// Unlike completeUserAction, this only touches audits of the given stage.
		List<SysObject> audits = findOpenUserAudits(session, objId, taskName, stage);
		for (SysObject audit : audits) {
			audit.setString("zss_acquired_by", userName);
			audit.setString("zss_task_progress", TaskProgress.IN_PROGRESS.getTaskProgress());
			audit.save();
		}
		LOGGER.debug("{0} audit(s) of task [{1}] of [{2}] taken by [{3}]", new Object[] { audits.size(), taskName, objId, userName });
	}

	/**
	 * @return the comments of the open user audit of the object's task at the stage, or "" when
	 *         there is none
	 */
	public String getUserAuditCommentsValue(IDfSession session, String objId, String taskName, String stage) throws DfException {
		List<SysObject> audits = findOpenUserAudits(session, objId, taskName, stage);
		// find returns the newest first, so with several open audits the newest one's comments are
		// returned.
		return audits.isEmpty() ? "" : audits.get(0).getString("zss_comments");
	}

	/**
	 * Closes the given user audit.
	 * @throws DfException if no audit is given
	 */
	public void completeUserAction(UserActionAudit audit, IDfSession session, String completionType, String submitAction,
			String sendTo, String comments) throws DfException {
		// Checked here so the failure is a DfException, as for the other audit methods.
		if (audit == null) {
			throw new DfException("No user audit to complete");
		}
		close(audit, completionType, submitAction, sendTo, comments);
	}

	// ---- system audits -------------------------------------------------------------------------

	/**
	 * Creates an open, current system audit for a package of the object and makes the earlier
	 * audits of the same task, action, system and package type no longer current.
	 * @param dueDate a due date in the form {@link #DUE_DATE_PATTERN}; any other value is ignored
	 * @throws DfException if the object does not exist
	 */
	public void createIntSystemAction(String objId, String taskName, String taskAction, String dueDate, String systemName,
			String packageType, boolean isReceiptRequired, String stageName, IDfSession session) throws DfException {
		// The new audit is saved only after the loop, so the query for current audits cannot find
		// it and it stays current.
		IDfSysObject audit = newAudit(session, SYSTEM_AUDIT_TYPE, objId, taskName, dueDate, stageName);
		// Completion type is not filtered, so an earlier audit that is still open also stops being
		// current and is no longer matched by openSystemAudits.
		for (SysObject earlier : find(session, SYSTEM_AUDIT_TYPE + " where zsb_is_current = true"
				+ eq("zss_obj_id", objId) + eq("zss_task_name", taskName) + eq("zss_task_action", taskAction)
				+ eq("zss_system_name", systemName) + eq("zss_package_type", packageType))) {
			earlier.setBoolean("zsb_is_current", false);
			earlier.save();
		}
		audit.setString("zss_task_action", taskAction);
		// Always Auto, so callers that close or look up a system audit must pass "Auto" as the
		// task type or pass no type.
		audit.setString("zss_task_type", TaskType.AUTO.getTaskType());
		audit.setString("zss_system_name", systemName);
		audit.setString("zss_package_type", packageType);
		audit.setBoolean("zsb_is_receipt_required", isReceiptRequired);
		audit.setBoolean("zsb_is_current", true);
		audit.save();
		LOGGER.debug("System audit [{0}] created for task [{1}] of [{2}]", new Object[] { audit.getObjectId(), taskName, objId });
	}

	public void createIntSystemActionAudit(IDfSession session, String objId, String taskName, String taskAction, String dueDate,
			String systemName, String packageType, String stageName, boolean isReceiptRequired) throws DfException {
		createIntSystemAction(objId, taskName, taskAction, dueDate, systemName, packageType, isReceiptRequired, stageName, session);
	}

	/**
	 * Closes the open, current system audits that match.
	 * @throws DfException if none matches
	 */
	public void completeActionIntSystem(String objId, String taskName, String taskAction, String taskType, String completionType,
			String packageType, String systemName, String comments, IDfSession session) throws DfException {
		// All matches are closed; unlike user audits, no submit action or task progress is set.
		List<SysObject> audits = find(session, openSystemAudits(objId, taskName, taskAction, taskType, systemName, packageType));
		if (audits.isEmpty()) {
			throw new DfException("No open system audit for task [" + taskName + "] of object [" + objId + "] with "
					+ systemName);
		}
		for (SysObject audit : audits) {
			audit.setString("zss_completion_type", completionType);
			audit.setString("zss_comments", comments);
			audit.setTime("zst_completed_on", new DfTime());
			audit.save();
		}
	}

	public void closeActionAuditIntSystem(IDfSession session, String objId, String taskName, String taskAction, String taskType,
			String completionType, String packageType, String systemName, String comments) throws DfException {
		completeActionIntSystem(objId, taskName, taskAction, taskType, completionType, packageType, systemName, comments, session);
	}

	/**
	 * @return the task name of an open, current system audit that matches, or "" when there is none
	 */
	public String getTaskNameForSystemAudit(IDfSession session, String objId, String taskAction, String taskType,
			String systemName, String packageType) throws DfException {
		// A null task name means any task; with several matches the newest one is used.
		List<SysObject> audits = find(session, openSystemAudits(objId, null, taskAction, taskType, systemName, packageType));
		return audits.isEmpty() ? "" : audits.get(0).getString("zss_task_name");
	}

	/**
	 * @return true when no open, current system audit matches, so the package is to be discarded
	 */
	public boolean checkForDiscardPackageSystemAudit(IDfSession session, String objId, String taskAction, String taskType,
			String systemName, String taskName) throws DfException {
		// The package type is not filtered, so a match of any package type keeps the package.
		return find(session, openSystemAudits(objId, taskName, taskAction, taskType, systemName, null)).isEmpty();
	}

	// ---- helpers -------------------------------------------------------------------------------

	/**
	 * @return a new, unsaved audit of the object's task at the stage, started now, named
	 *         "&lt;type without ajwf_&gt;_&lt;object name&gt;" in {@link #AUDIT_FOLDER}
	 * @throws DfException if the object does not exist
	 */
	private IDfSysObject newAudit(IDfSession session, String type, String objId, String taskName, String dueDate,
			String stageName) throws DfException {
		// The cast requires the object to be a sysobject.
		String objectName = ((IDfSysObject) session.getObject(new DfId(objId))).getObjectName();
		IDfSysObject audit = (IDfSysObject) session.newObject(type);
		// For example, "ajwf_int_system_audit" on an object named "41812_2014_14_Article" gives
		// "int_system_audit_41812_2014_14_Article".
		audit.setObjectName(type.substring("ajwf_".length()) + "_" + objectName);
		audit.setString("zss_obj_id", objId);
		audit.setString("zss_object_name", objectName);
		audit.setString("zss_obj_stage", stageName);
		audit.setString("zss_task_name", taskName);
		setDueDate(audit, dueDate);
		audit.setTime("zst_started_on", new DfTime());
		// The audit is linked before its first save, so it is created in the folder.
		audit.link(AUDIT_FOLDER);
		return audit;
	}

	/**
	 * Used only for user audits.
	 */
	private void close(IDfSysObject audit, String completionType, String submitAction, String sendTo, String comments)
			throws DfException {
		audit.setString("zss_completion_type", completionType);
		audit.setString("zss_submit_action", submitAction);
		audit.setString("zss_send_to", sendTo);
		audit.setString("zss_comments", comments);
		// Completed even when the completion type is FAILED or OVERRULED.
		audit.setString("zss_task_progress", TaskProgress.COMPLETED.getTaskProgress());
		audit.setTime("zst_completed_on", new DfTime());
		audit.save();
		LOGGER.debug("Audit [{0}] closed: [{1}] [{2}]", new Object[] { audit.getObjectId(), submitAction, completionType });
	}

	/**
	 * @param stage null for any stage
	 */
	private List<SysObject> findOpenUserAudits(IDfSession session, String objId, String taskName, String stage)
			throws DfException {
		// The object and task are always filtered; only the stage is optional.
		return find(session, USER_AUDIT_TYPE + " where zss_submit_action = ' '"
				+ eq("zss_obj_id", objId) + eq("zss_task_name", taskName) + (stage == null ? "" : eq("zss_obj_stage", stage)));
	}

	/**
	 * @return the qualification of the open, current system audits; a null value is not filtered on
	 */
	private String openSystemAudits(String objId, String taskName, String taskAction, String taskType, String systemName,
			String packageType) {
		// The object id is always filtered, even when null, unlike the other values.
		return SYSTEM_AUDIT_TYPE + " where zss_completion_type = ' ' and zsb_is_current = true"
				+ eq("zss_obj_id", objId) + (taskName == null ? "" : eq("zss_task_name", taskName))
				+ (taskAction == null ? "" : eq("zss_task_action", taskAction))
				+ (taskType == null ? "" : eq("zss_task_type", taskType))
				+ (systemName == null ? "" : eq("zss_system_name", systemName))
				+ (packageType == null ? "" : eq("zss_package_type", packageType));
	}

	/**
	 * @return {@code " and attr = 'value'"}, the value quote-doubled (null as blank)
	 */
	private static String eq(String attr, String value) {
		// The attribute name goes in unquoted, so it must be a fixed name from this class; only
		// the value is escaped, e.g. it's becomes 'it''s'.
		return " and " + attr + " = '" + (value == null ? "" : value.replace("'", "''")) + "'";
	}

	/**
	 * @return the objects the qualification selects, newest first
	 */
	private List<SysObject> find(IDfSession session, String qualification) throws DfException {
		LOGGER.debug("Audits: {0}", new Object[] { qualification });
		return ACDC.get(session).getObjectsByQualification(qualification + " order by r_object_id desc", SysObject.class);
	}

	private void setDueDate(IDfSysObject audit, String dueDate) throws DfException {
		if (StringHelper.isNullEmptyOrBlank(dueDate)) {
			return;
		}
		// A new format on every call, since SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat(DUE_DATE_PATTERN);
		// Non-lenient, so "02/30/2014" or "13/01/2014" is rejected instead of rolled over.
		format.setLenient(false);
		try {
			// Trimmed because a leading space would fail the parse; trailing text after the date
			// is ignored by parse.
			audit.setTime("zst_due_date", new DfTime(format.parse(dueDate.trim())));
		} catch (ParseException e) {
			// A bad due date never stops the audit from being created.
			LOGGER.debug("Due date [{0}] not understood, left unset", new Object[] { dueDate });
		}
	}
}
