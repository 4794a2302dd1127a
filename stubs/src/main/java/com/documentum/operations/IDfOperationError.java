/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/**
 * One failure of an operation.
 */
public interface IDfOperationError {

	int getErrorCode() throws DfException;

	String getMessage() throws DfException;
}
