package com.brarenor.ajwf.audits;

/**
 * What the user did to close a task (zss_submit_action of a user audit); an open audit holds a blank.
 */
public enum SubmitAction {

	/**
	 * The stored values are these display strings, not the constant names.
	 */
	FINISHED("Finished"),
	REJECTED("Rejected"),
	DELEGATED("Delegated");

	private final String value;

	private SubmitAction(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getSubmitAction() {
		return value;
	}
}
