package com.brarenor.ajwf.audits;

/**
 * What an integration system is asked to do with a package (zss_task_action).
 */
public enum TaskActions {

	PDF("PDF"),
	APP("APP"),
	IMAGE("IMAGE"),
	S300("S300");

	private final String value;

	private TaskActions(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getTaskAction() {
		return value;
	}

	/**
	 * @return the same as {@link #getTaskAction()}
	 */
	@Override
	public String toString() {
		return value;
	}
}
