/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * Thrown when the credentials of a session are refused.
 */
public class DfAuthenticationException extends DfException {

	private static final long serialVersionUID = 1L;

	public DfAuthenticationException() {
		super();
	}

	public DfAuthenticationException(String message) {
		super(message);
	}
}
