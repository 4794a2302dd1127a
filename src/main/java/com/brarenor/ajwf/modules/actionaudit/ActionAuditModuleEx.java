/*
 * Performs the action audit operations against a session supplied by the caller. Writes are
 * delegated to a shared ActionAudits instance, and open integration-system entries are read with
 * DQL qualifications. Write methods turn DfException into AuditFailedException, except
 * updateUserActionAudit, which lets DfException propagate. Both lookup methods filter
 * ajwf_int_system_audit the same way and escape each string value before embedding it.
 */
package com.brarenor.ajwf.modules.actionaudit;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.brarenor.ajwf.audits.ActionAudits;
import com.brarenor.ajwf.audits.AuditFailedException;
import com.brarenor.ajwf.audits.IActionAudits;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;

public class ActionAuditModuleEx extends DfSingleDocbaseModule implements IActionAudits {

    /**
     * Shared by all instances of this class; each call passes its session explicitly.
     */
    private static final ActionAudits AUDIT_INSTANCE = new ActionAudits();
    private static final Logger LOGGER = new Logger(ActionAuditModuleEx.class);


    public void createUserActionAudit(String strObjId, String strTaskName, String strDueDate, String strAssignedTo, String strStageName, IDfSession idfSession) {
        try {
            AUDIT_INSTANCE.createUserAction(strObjId, strTaskName, strDueDate, strAssignedTo, strStageName, idfSession);
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }
    }

    public void createIntSystemActionAudit(String strObjId, String strTaskName, String strTaskAction, String strDueDate, String strSystemName, String strPackageType,
            boolean isReceiptRequired, IDfSession idfSession) {

        try {
            // Loads the workflow object for the id to read its current stage name, which is passed
            // to ActionAudits as an extra argument, so the recorded stage comes from the
            // repository rather than from the caller.
            WorkflowObject wfObject = ACDC.get(idfSession).getObject(new DfId(strObjId), WorkflowObject.class);
            AUDIT_INSTANCE.createIntSystemAction(strObjId, strTaskName, strTaskAction, strDueDate, strSystemName, strPackageType, isReceiptRequired,wfObject.getStage().getStageNameAsString(),idfSession);
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }
    }

    public void initiateActionAudit(String strObjId, String strTaskName, IDfSession idfSession) {
        try {
            AUDIT_INSTANCE.initiateAction(strObjId, strTaskName, idfSession);
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }
    }

    public void closeActionAuditUser(String strObjId, String strTaskName, String strTaskAction, String strTaskType,
            String strSubmitAction, String strCompletionType, String strSendTo, String strComments, IDfSession idfSession) {
        try {
            AUDIT_INSTANCE.completeUserAction(strObjId, strTaskName, strTaskAction, strTaskType, strSubmitAction, strCompletionType, strSendTo, strComments, idfSession);
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }
    }

    public String getTaskNameForSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName, IDfSession idfSession) {
        LOGGER.info("CgetTaskNameForSystemAudit : ObjID : " + strObjId + " | strTaskAction : " + strTaskAction + " | strTaskType : " + strTaskType);
        String strTaskName = "";
        try {
            // getObjectByQualification yields the first matching object or null. The filter keeps
            // only entries whose completion type is a single space and whose current flag is true.
            IDfSysObject objAudit = (IDfSysObject) idfSession.getObjectByQualification("ajwf_int_system_audit "
                    + " WHERE zss_obj_id ='" + escapeDql(strObjId) + "' "
                    + " AND zss_completion_type = ' ' "
                    + " AND zss_task_type = '" + escapeDql(strTaskType) + "' "
                    + " AND zss_task_action = '" + escapeDql(strTaskAction) + "'"
                    + " AND zsb_is_current = true"
                    + " AND zss_system_name = '" + escapeDql(strSystemName) + "' ");
            // No match leaves the empty string, so callers cannot tell a missing entry from one
            // whose task name is empty.
            if (null != objAudit) {
                strTaskName = objAudit.getString("zss_task_name");
            }
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }

        return strTaskName;
    }

    public boolean checkForDiscardPackageSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName, String strTaskName, IDfSession idfSession) {
        LOGGER.info("checkForDiscardPackageSystemAudit : ObjID : " + strObjId + " | strTaskAction : " + strTaskAction + " | strTaskType : " + strTaskType + " | strTaskName : " + strTaskName);
        boolean discardPackage = false;
        try {
            // Uses the same qualification as getTaskNameForSystemAudit plus the task name, so a
            // name read there and passed back here finds the same entry unless that entry changed
            // in between.
            IDfSysObject objAudit = (IDfSysObject) idfSession.getObjectByQualification("ajwf_int_system_audit "
                    + " WHERE zss_obj_id ='" + escapeDql(strObjId) + "' "
                    + " AND zss_completion_type = ' ' "
                    + " AND zss_task_type = '" + escapeDql(strTaskType) + "' "
                    + " AND zss_task_action = '" + escapeDql(strTaskAction) + "'"
                    + " AND zsb_is_current = true"
                    + " AND zss_system_name = '" + escapeDql(strSystemName) + "' "
                    + " AND zss_task_name = '" + escapeDql(strTaskName) + "'");

            // Discard is signalled by absence: with no matching open entry the result is true, and
            // any match gives false.
            if (null == objAudit) {
                discardPackage = true;
            }
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }

        return discardPackage;
    }

    public void closeActionAuditIntSystem(String strObjId, String strTaskName, String strTaskType, String strTaskAction, String strCompletionType, String strPackageType, String strSystemName, IDfSession idfSession) {
        try {
            // The eighth argument is fixed to an empty string, and task action and task type are
            // passed in the opposite order to this method's own parameters.
            AUDIT_INSTANCE.completeActionIntSystem(strObjId, strTaskName, strTaskAction, strTaskType, strCompletionType, strPackageType, strSystemName, "", idfSession);
        } catch (DfException ex) {
            throw new AuditFailedException(ex);
        }
    }
    
    public void updateUserActionAudit(String strObjId, String strTaskName, String strStage, IDfSession idfSession) throws DfException{
        // There is no catch here, so a DfException reaches the caller as it is; ActionAuditModule
        // wraps it in RuntimeException.
        AUDIT_INSTANCE.updateAuditUserAction(strObjId, strTaskName, strStage, idfSession);
    }

    // Doubles single quotes so a value cannot break out of a quoted DQL literal.
    private static String escapeDql(String value) {
        // For example, it's becomes it''s. A null value is returned unchanged, and string
        // concatenation then writes it as the text null inside the quotes.
        return value == null ? null : value.replace("'", "''");
    }
}
