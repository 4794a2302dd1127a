/*
 * Mutable row holder for the article information query; every field starts as an empty string
 * except stageReceivedDate, which starts as null, and toString writes all twelve fields as
 * labelled, bracketed values for logging.
 */
package com.brarenor.ajwf.modules.delegation;

/**
 * <b>Name:</b> ArticleInformationOutput.</br> <b>Description:</b> This class
 * holds the article details returned by the article information query
 * 
 */
public class ArticleInformationOutput {

    private String objectId = "";
    private String objectName = "";
    /**
     * ArticleInformation.articleDetails never sets taskProgress, stageReceivedDate or
     * taskReceivedDate, so rows built there keep these defaults.
     */
    private String taskProgress = "";
    private String articleStage = "";
    /**
     * Set to "Revision" when revision_counter is above zero and to "Fresh" otherwise, so a counter
     * of 0 or below reads as Fresh.
     */
    private String revision = "";
    /**
     * Holds the performer column, or "Dormant" when that column is empty or null.
     */
    private String performers = "";
    /**
     * Filled from the query's task_name column, which the query aliases as department.
     */
    private String taskNames = "";
    /**
     * The only field defaulting to null, so its getter returns null until set and toString prints
     * stageReceivedDate [null].
     */
    private String stageReceivedDate = null;
    private String taskReceivedDate = "";
    private String lifeCycleStatus = "";
    private String groupName = "";
    /**
     * Holds the aud_id column; delegation uses such an id to load the UserActionAudit it
     * completes.
     */
    private String audOid= "";
    
    
    public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectName() {
		return objectName;
	}

	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}


	public String getArticleStage() {
		return articleStage;
	}

	public void setArticleStage(String articleStage) {
		this.articleStage = articleStage;
	}

	public String getRevision() {
		return revision;
	}

	public void setRevision(String revision) {
		this.revision = revision;
	}

	public String getPerformers() {
		return performers;
	}

	public void setPerformers(String performers) {
		this.performers = performers;
	}

	public String getStageReceivedDate() {
		return stageReceivedDate;
	}

	public void setStageReceivedDate(String stageReceivedDate) {
		this.stageReceivedDate = stageReceivedDate;
	}

	public String getTaskReceivedDate() {
		return taskReceivedDate;
	}

	public void setTaskReceivedDate(String taskReceivedDate) {
		this.taskReceivedDate = taskReceivedDate;
	}

	public String getTaskNames() {
		return taskNames;
	}

	public void setTaskNames(String taskNames) {
		this.taskNames = taskNames;
	}

	public String getLifeCycleStatus() {
		return lifeCycleStatus;
	}

	public void setLifeCycleStatus(String lifeCycleStatus) {
		this.lifeCycleStatus = lifeCycleStatus;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getTaskProgress() {
		return taskProgress;
	}

	public void setTaskProgress(String taskProgress) {
		this.taskProgress = taskProgress;
	}

    @Override
    public String toString() {
        // Only the objectId label is followed by spaces; every other label follows the previous
        // closing bracket directly, and a null field prints as null.
        return new StringBuilder()
        .append("objectId[").append(objectId).append("]  ")
        .append("objectName [").append(objectName).append("]")
        .append("taskProgress [").append(taskProgress).append("]")
        .append("articleStage [").append(articleStage).append("]")
        .append("revision [").append(revision).append("]").
        append("performers [").append(performers).append("]").
        append("taskNames [").append(taskNames).append("]").
        append("stageReceivedDate [").append(stageReceivedDate).append("]").
        append("taskReceivedDate [").append(taskReceivedDate).append("]").
        append("lifeCycleStatus [").append(lifeCycleStatus).append("]").
        append("groupName [") .append(groupName).append("]").
        append("audOid [") .append(audOid).append("]").
        append("").toString();
    }

	public String getAudOid() {
		return audOid;
	}

	public void setAudOid(String audOid) {
		this.audOid = audOid;
	}

}
