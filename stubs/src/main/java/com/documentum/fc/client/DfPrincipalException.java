/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * Thrown when a principal session cannot be had.
 */
public class DfPrincipalException extends DfException {

	private static final long serialVersionUID = 1L;

	public DfPrincipalException() {
		super();
	}

	public DfPrincipalException(String message) {
		super(message);
	}
}
