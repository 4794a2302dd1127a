package com.brarenor.ajwf.audits;

/**
 * How an audited task ended (zss_completion_type); an open audit holds a blank.
 */
public enum CompletionType {

	SUCCESS("SUCCESS"),
	FAILED("FAILED"),
	OVERRULED("OVERRULED");

	private final String value;

	private CompletionType(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getCompletionType() {
		return value;
	}

	/**
	 * @return the same as {@link #getCompletionType()}
	 */
	@Override
	public String toString() {
		return value;
	}
}
