package com.brarenor.ajwf.commons.deliveryarchive;

import com.documentum.fc.common.DfException;

/**
 * The workflow stages, with the stage name the repository keeps (article_stage, stage_name) and
 * their task type.
 */
public enum Stage {
	/**
	 * Stage names must match the repository values exactly, because fromStageName compares
	 * case-sensitively.
	 */
	STAGE_200("PrepareContent", TaskType.PREPARE_CONTENT),
	STAGE_300("PerformProof", TaskType.PERFORM_PROOF),
	STAGE_600("IssueBuilding", TaskType.ISSUE_BUILDING);

	private final String stageName;
	private final TaskType taskType;

	private Stage(String stageName, TaskType taskType) {
		this.stageName = stageName;
		this.taskType = taskType;
	}

	/**
	 * @return the stage name as the repository keeps it, e.g. "PrepareContent"
	 */
	public String getStageNameAsString() {
		return stageName;
	}

	public TaskType getTaskType() {
		return taskType;
	}

	/**
	 * @return the stage of the given stage name
	 * @throws DfException when the name is no stage name
	 */
	public static Stage fromStageName(String stageName) throws DfException {
		for (Stage stage : values()) {
			// A null name never equals a stage name, so null ends in the DfException below.
			if (stage.stageName.equals(stageName)) {
				return stage;
			}
		}
		throw new DfException("Unknown stage [" + stageName + "]");
	}
}
