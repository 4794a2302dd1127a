package com.brarenor.ajwf.audits;

import com.documentum.fc.common.DfException;

/**
 * Unchecked failure to read or write an audit record.
 */
public class AuditFailedException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public AuditFailedException(DfException cause) {
		// The repository error's message is kept, so logs show it without unwrapping the cause.
		super(cause.getMessage(), cause);
	}
}
