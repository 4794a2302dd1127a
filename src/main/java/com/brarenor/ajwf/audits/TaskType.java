package com.brarenor.ajwf.audits;

/**
 * Whether a task is done by a person or by an integration system (zss_task_type).
 */
public enum TaskType {

	/**
	 * Auto is the value ActionAudits writes on every system audit and that lookups of them filter
	 * on.
	 */
	MANUAL("Manual"),
	AUTO("Auto");

	private final String value;

	private TaskType(String value) {
		this.value = value;
	}

	/**
	 * @return the value stored in the audit record
	 */
	public String getTaskType() {
		return value;
	}
}
