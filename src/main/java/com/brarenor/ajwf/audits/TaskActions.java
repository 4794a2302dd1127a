package com.brarenor.ajwf.audits;

/**
 * What an integration system is asked to do with a package (zss_task_action).
 */
public enum TaskActions {

	/**
	 * The constant names are the stored values; renaming one stops matches on existing audits.
	 */
	PDF, APP, IMAGE, S300;

	/**
	 * @return the value stored in the audit record, the constant's name
	 */
	public String getTaskAction() {
		return name();
	}
}
