package com.brarenor.ajwf.audits;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

/**
 * Audit operations on the session the caller passes in. Failures are thrown as
 * {@link AuditFailedException}, except by {@link #updateUserActionAudit}.
 */
public interface IActionAudits {

	/**
	 * Unlike ActionAudits, no stage name is passed.
	 */
	void createUserActionAudit(String strObjId, String strTaskName, String strDueDate, String strAssignedTo, String strStageName,
			IDfSession idfSession);

	/**
	 * There is no stage name here, while ActionAudits stores one on every audit.
	 */
	void createIntSystemActionAudit(String strObjId, String strTaskName, String strTaskAction, String strDueDate, String strSystemName,
			String strPackageType, boolean isReceiptRequired, IDfSession idfSession);

	void initiateActionAudit(String strObjId, String strTaskName, IDfSession idfSession);

	void closeActionAuditUser(String strObjId, String strTaskName, String strTaskAction, String strTaskType, String strSubmitAction,
			String strCompletionType, String strSendTo, String strComments, IDfSession idfSession);

	/**
	 * @return the task name of the open, current system audit, or "" when there is none
	 */
	String getTaskNameForSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName, IDfSession idfSession);

	/**
	 * @return true when no open, current system audit matches, so the package is to be discarded
	 */
	boolean checkForDiscardPackageSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName,
			String strTaskName, IDfSession idfSession);

	/**
	 * The task type comes before the task action here, the reverse of
	 * ActionAudits.closeActionAuditIntSystem; mind the order when passing values through.
	 */
	void closeActionAuditIntSystem(String strObjId, String strTaskName, String strTaskType, String strTaskAction, String strCompletionType,
			String strPackageType, String strSystemName, IDfSession idfSession);

	/**
	 * The only method that declares the checked DfException.
	 */
	void updateUserActionAudit(String strObjId, String strTaskName, String strStage, IDfSession idfSession) throws DfException;
}
