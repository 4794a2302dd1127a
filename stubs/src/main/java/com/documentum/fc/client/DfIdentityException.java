/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * Thrown when a session manager has no identity for a repository.
 */
public class DfIdentityException extends DfException {

	private static final long serialVersionUID = 1L;

	public DfIdentityException() {
		super();
	}

	public DfIdentityException(String message) {
		super(message);
	}
}
