/*
 * Carries the outcome of a Java workflow method. The result code, error object id and target error
 * state are set directly, while the error text, category, details and problem object are read
 * through an optional ErrorDetails. When no ErrorDetails has been set, every error getter returns
 * null except getErrorMsg, which returns an empty string.
 */
package com.brarenor.ajwf.modules;

import com.documentum.fc.common.IDfId;

public class JavaActivityResult {

    // holds result code for the java method executed.
    private int resultCode = RESULT_CODE_UNDEFINED;

    // holds error key oid
    private IDfId errorObjID;

    // Target error state
    private String targetErrorState;

    private ErrorDetails errorDetails;

    private static final String NO_ERRORS = "";

    /**
     * Marks a result whose code has never been set, and stays until setResultCode replaces it.
     */
    private static final int RESULT_CODE_UNDEFINED = -1;

    public String getErrorMsg() {

        return errorDetails != null ? errorDetails.getMessage() : NO_ERRORS;
    }

    public String getErrorCategory() {

        // The category is not null when the ErrorDetails came from its constructor, because that
        // constructor substitutes UN for a null category, so name() can be called directly.
        return errorDetails != null ? errorDetails.getCategory().name() : null;
    }

    public String getErrorCategoryTerm() {

        return errorDetails != null ? errorDetails.getCategory().getTerm() : null;
    }

    public String getErrorDetails() {

        return errorDetails != null ? errorDetails.getDetails() : null;
    }

    public void setErrorDetails(ErrorDetails errorDetails) {

        this.errorDetails = errorDetails;
    }

    public IDfId getProblemObjID() {

        return errorDetails != null ? errorDetails.getProblemOid() : null;
    }

    public IDfId getErrorObjID() {

        return errorObjID;
    }

    public void setErrorObjID(IDfId errorObjID) {

        this.errorObjID = errorObjID;
    }

    public String getTargetErrorState() {

        return targetErrorState;
    }

    public void setTargetErrorState(String targetErrorState) {

        this.targetErrorState = targetErrorState;
    }

    public int getResultCode() {

        return resultCode;
    }

    public void setResultCode(int resultCode) {

        this.resultCode = resultCode;
    }

}
