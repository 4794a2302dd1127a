package com.brarenor.ajwf.audits;

/**
 * How an audited task ended (zss_completion_type); an open audit holds a blank.
 */
public enum CompletionType {

	/**
	 * The constant names are the stored values; renaming one stops matches on existing audit
	 * records.
	 */
	SUCCESS, FAILED, OVERRULED;

	/**
	 * @return the value stored in the audit record, the constant's name
	 */
	public String getCompletionType() {
		return name();
	}
}
