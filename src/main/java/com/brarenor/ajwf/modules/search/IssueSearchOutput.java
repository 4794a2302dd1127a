/*
 * Holds one issue in search results: its id, name and stage received date, plus text fields for
 * task progress, performers, task names and extra info that start empty. It mirrors the article
 * output but has no stage, revision or task received date.
 */
package com.brarenor.ajwf.modules.search;

public class IssueSearchOutput {
	/**
	 * Sets only the id, name and stage date; the other fields keep their empty defaults.
	 */
	public IssueSearchOutput(String objectId,String objectName,String stageReceivedDate){
		this.objectId= objectId;
		this.objectName=objectName;
		this.stageReceivedDate = stageReceivedDate;
		
	}
	public IssueSearchOutput(){
		
	}
	private String objectId="";
	private String objectName="";
	private String taskProgress="";
	private String performers ="";
	private String taskNames = "";
	/**
	 * Null until set, unlike the text fields, so code reading it before a value is given must
	 * allow for null.
	 */
	private String stageReceivedDate = null;
	private String additinalInfo="";
	
	
	
	public String getAdditinalInfo() {
		return additinalInfo;
	}

	public void setAdditinalInfo(String additinalInfo) {
		this.additinalInfo = additinalInfo;
	}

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
	public String getTaskNames() {
		return taskNames;
	}
	/**
	 * Replaces the stored names with the given string as a whole.
	 */
	public void setTaskNames(String taskName) {
		this.taskNames = taskName;
	}
	
	/**
	 * Concatenates every field for logging; a stage date that was never set prints as null.
	 */
	public String toString(){
		StringBuilder buffer= new StringBuilder();
		buffer.append("objectId[").append(this.objectId).append("]  ")
		.append("objectName [").append(this.objectName).append("]")
		.append("taskProgress [").append(this.taskProgress).append("]")
		.append("performers [").append(this.performers).append("]")
		.append("taskNames [").append(this.taskNames).append("]")
		.append("stageReceivedDate [").append(this.stageReceivedDate).append("]")
		.append("additinalInfo [").append(this.additinalInfo).append("]")
		.append("");
		return buffer.toString();
		
	}
	public String getTaskProgress() {
		return taskProgress;
	}
	public void setTaskProgress(String taskProgress) {
		this.taskProgress = taskProgress;
	}
	
}
