/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The checked exception every library call may throw.
 */
public class DfException extends Exception {

	private static final long serialVersionUID = 1L;

	public DfException() {
		super();
	}

	public DfException(String message) {
		super(message);
	}

	/**
	 * @return the stack trace as printed by {@link #printStackTrace()}
	 */
	public String getStackTraceAsString() {
		StringWriter out = new StringWriter();
		printStackTrace(new PrintWriter(out, true));
		return out.toString();
	}
}
