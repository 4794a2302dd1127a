/*
 * Exposes the action audit operations as a Documentum module that supplies its own repository
 * session. Each public method gets a session from the module base class, passes it with the
 * arguments to one shared ActionAuditModuleEx instance, and releases it in a finally block. A
 * DfException caught here is rethrown wrapped in a RuntimeException, so callers see only unchecked
 * exceptions. Other unchecked exceptions from the delegate pass through unchanged, and the session
 * is still released.
 */
package com.brarenor.ajwf.modules.actionaudit;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

public class ActionAuditModule extends DfSingleDocbaseModule {

    /**
     * One delegate is shared by all instances of this module. It is constructed directly and is
     * handed the session on each call instead of obtaining one itself.
     */
    private static final ActionAuditModuleEx AUDIT_INSTANCE = new ActionAuditModuleEx();

    public void createUserActionAudit(String strObjId, String strTaskName, String strDueDate, String strAssignedTo, String strStageName) {
        // Starts as null so the finally block can tell whether getSession succeeded; if getSession
        // throws, there is nothing to release.
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.createUserActionAudit(strObjId, strTaskName, strDueDate, strAssignedTo, strStageName, idfSession);
        } catch (DfException ex) {
            // Here getSession is the only source of a checked DfException, because the delegate
            // method declares none; wrapping it keeps this method free of checked exceptions.
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                // The session is released on success and on failure alike, so a thrown audit error
                // does not hold the session open.
                releaseSession(idfSession);
            }
        }
    }

    public void createIntSystemActionAudit(String strObjId, String strTaskName, String strTaskAction, String strDueDate,
            String strSystemName, String strPackageType,
            boolean isReceiptRequired) {

        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.createIntSystemActionAudit(strObjId, strTaskName, strTaskAction, strDueDate, strSystemName, strPackageType, isReceiptRequired,
                    idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }
    }

    public void initiateActionAudit(String strObjId, String strTaskName) {
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.initiateActionAudit(strObjId, strTaskName, idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }
    }

    public void closeActionAuditUser(String strObjId, String strTaskName, String strTaskAction, String strTaskType, String strSubmitAction, String strCompletionType,
            String strSendTo, String strComments) {
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.closeActionAuditUser(strObjId, strTaskName, strTaskAction, strTaskType, strSubmitAction, strCompletionType, strSendTo, strComments, idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }
    }

    public String getTaskNameForSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName) {
        // Keeps the delegate's empty-string default when no open audit entry matches; an exception
        // skips the return entirely.
        String strTaskName = "";
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            strTaskName = AUDIT_INSTANCE.getTaskNameForSystemAudit(strObjId, strTaskAction, strTaskType, strSystemName, idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }

        return strTaskName;
    }

    public boolean checkForDiscardPackageSystemAudit(String strObjId, String strTaskAction, String strTaskType, String strSystemName, String strTaskName) {
        boolean discardPackage = false;
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            // True means that no open, current system audit entry matches all five values,
            // including the task name.
            discardPackage = AUDIT_INSTANCE.checkForDiscardPackageSystemAudit(strObjId, strTaskAction, strTaskType, strSystemName, strTaskName, idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }

        return discardPackage;
    }

    public void closeActionAuditIntSystem(String strObjId, String strTaskName, String strTaskType, String strTaskAction, String strCompletionType, String strPackageType,
            String strSystemName) {
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.closeActionAuditIntSystem(strObjId, strTaskName, strTaskType, strTaskAction, strCompletionType, strPackageType, strSystemName, idfSession);
        } catch (DfException ex) {
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }
    }
    
    public void updateUserActionAudit(String strObjId, String strTaskName, String strStage) {
        IDfSession idfSession = null;
        try {
            idfSession = getSession();
            AUDIT_INSTANCE.updateUserActionAudit(strObjId, strTaskName, strStage, idfSession);
        } catch (DfException ex) {
            // Unlike the other delegate calls, updateUserActionAudit declares DfException itself,
            // so failures inside the audit update are also wrapped in RuntimeException here rather
            // than arriving as AuditFailedException.
            throw new RuntimeException(ex);
        } finally {
            if (null != idfSession) {
                releaseSession(idfSession);
            }
        }
    }
}
