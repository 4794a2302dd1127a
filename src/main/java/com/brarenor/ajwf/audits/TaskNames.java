package com.brarenor.ajwf.audits;

/**
 * Names of the tasks integration-system audits are recorded for (zss_task_name).
 */
public enum TaskNames {

	/**
	 * The constant names differ from the stored text; store getTaskName() or toString(), never
	 * name().
	 */
	PDF_GENERATION_ISSUE_BUILDING("PDF Generation"),
	SYSTEM("System");

	private final String value;

	private TaskNames(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getTaskName() {
		return value;
	}

	/**
	 * @return the same as {@link #getTaskName()}
	 */
	@Override
	public String toString() {
		// Lets concatenation and string formatting write the stored value directly.
		return value;
	}
}
