package com.brarenor.ajwf.modules;

import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.error.StackTraceHelper;
import com.brarenor.ajwf.modules.util.ErrorCategory;

import org.apache.commons.lang.StringUtils;

/**
 * Immutable snapshot of one failure: message, details, category and the object it concerns.
 * Message and details are never null or empty once built, and category is never null.
 */
public class ErrorDetails {

    final private String message;
    final private String details;
    final private ErrorCategory category;
    final private IDfId problemOid;

    /**
     * Builds the error details. Falls back to the exception class name when the error has no message, to the
     * exception stack trace when no details are given and to {@link ErrorCategory#UN} when no category is given.
     * 
     * @param e
     * @param details
     * @param problemOid
     * @param category
     */
    public ErrorDetails(Throwable e, String details, IDfId problemOid, final ErrorCategory category, DMSession dmSession) {

        // An exception such as a bare NullPointerException often has no message, so the class name
        // is used to keep the text non-empty.
        String msg = e.getMessage();
        if (StringUtils.isEmpty(msg)) {
            msg = e.getClass().getName();
        }

        // Empty details, like null, are replaced by the stack trace, so callers cannot pass "" to
        // suppress it.
        if (StringUtils.isEmpty(details)) {
            details = "Exception trace:" + "\n"
					+ StackTraceHelper.convertToString(e);
        }

        this.message = msg;
        this.details = details;
        this.problemOid = problemOid;
        // Getters and JavaActivityResult call category methods without a null check, so a null
        // category becomes UN.
        this.category = (category == null) ? ErrorCategory.UN : category;
    }

    public ErrorDetails(Throwable e, final ErrorCategory category, DMSession dmSession) {

        // Details and problem object are null here, so the stack trace becomes the details and
        // getProblemOid returns null.
        this(e, null, null, category, dmSession);
    }

    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @return the details
     */
    public String getDetails() {
        return details;
    }

    /**
     * @return the category
     */
    public ErrorCategory getCategory() {
        return category;
    }

    /**
     * @return the problemOid
     */
    public IDfId getProblemOid() {
        return problemOid;
    }

    private static final Logger LOGGER = new Logger(ErrorDetails.class);
}
