package com.brarenor.ajwf.audits;

/**
 * Progress of a user task (zss_task_progress), as the search shows it.
 */
public enum TaskProgress {

	/**
	 * The stored values are these display strings, not the constant names.
	 */
	READY("Ready"),
	IN_PROGRESS("In Progress"),
	COMPLETED("Completed");

	private final String value;

	private TaskProgress(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getTaskProgress() {
		return value;
	}
}
