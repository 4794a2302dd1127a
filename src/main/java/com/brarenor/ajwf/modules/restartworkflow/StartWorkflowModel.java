/*
 * Holds the inputs for restarting a workflow: the object whose workflow is restarted, the process
 * and workflow names, and two flags that decide whether existing workflows are stopped and locked
 * objects unlocked first. It is a plain mutable holder with no checks; RestartWorkflow logs it
 * through toString.
 */
package com.brarenor.ajwf.modules.restartworkflow;

public class StartWorkflowModel {
	private String objectID;
	private String processName;
	private String workflowName;
	private boolean stopWorkflows;
	private boolean unlockObjects;

	/**
	 * Leaves the strings null and both flags false until the setters are called.
	 */
	public StartWorkflowModel() {
	}

	/**
	 * Stores the values as given, with no null or blank checks.
	 */
	public StartWorkflowModel(String objectID, String processName, String workflowName, boolean stopWorkflows,
			boolean unlockObjects) {
		super();
		this.objectID = objectID;
		this.processName = processName;
		this.workflowName = workflowName;
		this.stopWorkflows = stopWorkflows;
		this.unlockObjects = unlockObjects;
	}


	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public String getWorkflowName() {
		return workflowName;
	}

	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	public boolean isStopWorkflows() {
		return stopWorkflows;
	}

	public void setStopWorkflows(boolean stopWorkflows) {
		this.stopWorkflows = stopWorkflows;
	}

	public boolean isUnlockObjects() {
		return unlockObjects;
	}

	public void setUnlockObjects(boolean unlockObjects) {
		this.unlockObjects = unlockObjects;
	}

	@Override
	public String toString() {
		// The "workflow" label prints processName, not workflowName, which has its own label.
		StringBuffer buf = new StringBuffer();
		buf.append("StartWorkflowModel ( ");

		buf.append("  objectId: ");
		buf.append(this.objectID);
		buf.append("  workflow: ");
		buf.append(this.processName);
		buf.append("  workflowName: ");
		buf.append(this.workflowName);
		buf.append("  stopWorkflows: ");
		buf.append(this.stopWorkflows);
		buf.append("  unlockObjects: ");
		buf.append(this.unlockObjects);

		buf.append(" )");
		return buf.toString();
	}

}
