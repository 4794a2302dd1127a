/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * Thrown when a session cannot be had from the repository.
 */
public class DfServiceException extends DfException {

	private static final long serialVersionUID = 1L;

	public DfServiceException() {
		super();
	}

	public DfServiceException(String message) {
		super(message);
	}
}
