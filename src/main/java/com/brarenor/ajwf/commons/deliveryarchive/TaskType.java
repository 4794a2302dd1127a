package com.brarenor.ajwf.commons.deliveryarchive;

/**
 * The kind of task an article or issue stage stands for.
 */
public enum TaskType {
	/**
	 * Each Stage constant names one of these through getTaskType.
	 */
	PREPARE_CONTENT, PERFORM_PROOF, ISSUE_BUILDING
}
