/* Stand-in for the repository client library (DFC), written from the callers: one error of an operation. */
package com.documentum.standin;

import com.documentum.operations.IDfOperationError;

/**
 * One failure of an import, export or copy operation; its string form is its message.
 */
public class OperationError implements IDfOperationError {

	/** The code of every error the stand-in's operations report. */
	public static final int OPERATION_FAILED = 1;

	private final int errorCode;

	private final String message;

	public OperationError(int errorCode, String message) {
		this.errorCode = errorCode;
		this.message = message;
	}

	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return message;
	}
}
