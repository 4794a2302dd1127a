/*
 * Wraps a thrown cause in an ErrorDetails over a DMSession for the given session, stores it on the
 * JavaActivityResult, and passes it to WorkflowErrorHandler.registerError together with the
 * execution context. The returned error object id is then stored on the result as well. The first
 * overload picks the category from the cause's type, while the second takes it from the caller.
 * Details are set before registration, so if registration throws, the result keeps its details but
 * gets no error id.
 */
package com.brarenor.ajwf.util.activity;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.xmlstructure.builder.ContentDeliveryFailedException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.modules.ErrorDetails;
import com.brarenor.ajwf.modules.JavaActivityResult;
import com.brarenor.ajwf.modules.util.ErrorCategory;

public final class JavaActivityErrorHandler {
    private JavaActivityErrorHandler() {
    }
    
    public static void processError(final JavaActivityResult result, final Throwable cause,
            final WorkflowExecutionContext executionContext, final IDfSession session) {
        // UN is the fallback; only a ContentDeliveryFailedException, or a subclass of it, is
        // classed as CD.
        ErrorCategory errorCategory = ErrorCategory.UN;
        if (cause instanceof ContentDeliveryFailedException) {
            errorCategory = ErrorCategory.CD;
        }
        final ErrorDetails errorDetails = new ErrorDetails(
                cause,
                null,
                null,
                errorCategory,
                new DMSession(session)
        );
        
        result.setErrorDetails(errorDetails);
        
        final IDfId errorOid = WorkflowErrorHandler.registerError(errorDetails, executionContext);
        result.setErrorObjID(errorOid);
    }
    
    /**
     * Same steps as the overload above, but the caller's category is used as given, whatever the
     * type of the cause.
     */
    public static void processError(final JavaActivityResult result, final Throwable cause,
            final WorkflowExecutionContext executionContext, final IDfSession session,
            final ErrorCategory errorCategory) {
        final ErrorDetails errorDetails = new ErrorDetails(
                cause, 
                null,
                null,
                errorCategory,
                new DMSession(session)
        );
        
        result.setErrorDetails(errorDetails);
        
        final IDfId errorOid = WorkflowErrorHandler.registerError(errorDetails, executionContext);
        result.setErrorObjID(errorOid);
    }
}
