/*
 * Records a workflow error against the workitem that the execution context names. It loads that
 * workitem through the workflow object's session and acquires it. It then adds the error details
 * as a note and creates a WorkflowError object, attached as the "error_object" package. When a
 * problem object id is present, that document is attached as the "problem_object" package. The id
 * of the new error object is returned. Any failure, including one in logging, is logged together
 * with the original error's category term, message and details, then rethrown as a
 * RuntimeException, so the caller gets no id.
 */
package com.brarenor.ajwf.util.activity;

import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfDocbaseConstants;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.DMIdHelper;
import com.brarenor.ajwf.commons.dm.logic.WorkflowError;
import com.brarenor.ajwf.commons.dm.logic.WorkflowErrorImpl;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.dmhelper.DMWorkitemHelper;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.ErrorDetails;

public final class WorkflowErrorHandler {
    private WorkflowErrorHandler() {
    }
    
    public static IDfId registerError(final ErrorDetails errorDetails,
                final WorkflowExecutionContext executionContext) {
        try {
            final WorkflowObject wfObject = executionContext.getWfObject();
            // The object loaded for the context's id is cast to IDfWorkitem; a different type
            // raises ClassCastException, which the catch below turns into a RuntimeException.
            final IDfWorkitem workitem = (IDfWorkitem) wfObject.getSession().getObject(executionContext.getWorkitemId());

            // The workitem is acquired before its note and packages are changed below.
            DMWorkitemHelper.acquireWorkitem(workitem);

            DMWorkitemHelper.addNoteToPackage(workitem, wfObject, errorDetails.getDetails());

            // save error object
            final WorkflowError errorObject = WorkflowErrorImpl.newWorkflowError(
                    wfObject, 
                    errorDetails.getDetails(),
                    workitem.getActivity().getObjectName(), 
                    errorDetails.getMessage(), 
                    errorDetails.getCategory().name()
            );

            LOGGER.debug("adding object [" + errorObject.getObjectName() + "]");
            LOGGER.debug("adding object [" + errorObject.getTypeName() + "]");

            // The error object is attached under the package name "error_object" with the type
            // name ajwf_error_object.
            DMWorkitemHelper.addOrRenewPackage(
                    workitem, 
                    ERROR_OBJECT, 
                    "ajwf_error_object", 
                    errorObject.getObjectId()
            );
            
            final IDfId problemOid = errorDetails.getProblemOid();
            // The problem document is attached only when DMIdHelper reports the id as not empty;
            // otherwise the workitem gets just the error package.
            if (!DMIdHelper.isEmpty(problemOid)) {
                DMWorkitemHelper.addOrRenewPackage(
                        workitem, 
                        PROBLEM_OBJECT, 
                        DfDocbaseConstants.DM_DOCUMENT, 
                        problemOid
                );
            }
            
            return errorObject.getObjectId();
        } catch (final Throwable e) {
            final String errorMsg = "Error handling failed due to exception: " + e.getMessage() 
                    + "\nInitial error was: [" + errorDetails.getCategory().getTerm() + "] " 
                    + errorDetails.getMessage() + "\n" + errorDetails.getDetails();
            
            LOGGER.error(errorMsg, e);
            
            throw new RuntimeException(errorMsg, e);
        }
    }
    
    private static final Logger LOGGER = new Logger(WorkflowErrorHandler.class);
    /**
     * Package names that registerError uses when attaching objects to the workitem.
     */
    private static final String ERROR_OBJECT = "error_object";
    private static final String PROBLEM_OBJECT = "problem_object";
}
