/*
 * Holds a MathML validation outcome in four mutable fields: the result code, error object id,
 * target error state and message. The constructor sets all of them together, and setters can
 * change them later. Callers can compare the code with the public SUCCESS_CODE (0) and ERROR_CODE
 * (1) and the state with NO_ERRORS.
 */
package com.brarenor.ajwf.modules;

import com.documentum.fc.common.IDfId;

/**
 * Holds the result of a MathML validation.
 * 
 */

public class MathMLValidationResult {

    // holds result code for the java method executed.
    private int resultCode = RESULT_CODE_UNDEFINED;

    // holds error key oid
    private IDfId errorObjID;

    // Target error state
    private String targetErrorState = NO_ERRORS;

    private String message;

    public static final String NO_ERRORS = "";

    private static final int RESULT_CODE_UNDEFINED = -1;

    public static final int ERROR_CODE = 1;

    public static final int SUCCESS_CODE = 0;

    /**
     * Assigns each argument as given, null included, so the field initial values above are
     * replaced by whatever the caller passes.
     */
    public MathMLValidationResult(int resultCode, IDfId errorObjID, String targetErrorState, String message) {

        this.resultCode = resultCode;
        this.errorObjID = errorObjID;
        this.targetErrorState = targetErrorState;
        this.message = message;

    }

    public int getResultCode() {

        return resultCode;
    }

    public void setResultCode(int resultCode) {

        this.resultCode = resultCode;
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

    public String getMessage() {

        return message;
    }

    public void setMessage(String message) {

        this.message = message;
    }

}
