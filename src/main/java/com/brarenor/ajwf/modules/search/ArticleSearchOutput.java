/*
 * Holds one article of the search results for display: its id, name, stage and revision, plus
 * per-task text fields. SearchArticles creates one per article from the article's first result
 * row. For each further row of the same article, it appends that row's task name, progress,
 * performer, received date and extra info to the matching field after a <br><br> separator. Each
 * of those fields therefore reads as a list of entries, one per row, in query order.
 */
package com.brarenor.ajwf.modules.search;

public class ArticleSearchOutput {
	
	/**
	 * Fills the article-level fields once; the task fields keep their empty defaults until the
	 * search sets them.
	 */
	public ArticleSearchOutput(String objectId,String objectName,String articleStage,
			String revision,String stageReceivedDate){
		this.objectId= objectId;
		this.objectName=objectName;
		this.articleStage= articleStage;
		this.revision =revision ;
		this.stageReceivedDate = stageReceivedDate;
		
	}
	public ArticleSearchOutput(){
		
	}
	private String objectId="";
	private String objectName="";
	private String taskProgress="";
	private String articleStage="";
	private String revision = "";
	/**
	 * The search compares this with the empty string to choose between starting the list and
	 * appending after a separator, so it must start empty.
	 */
	private String performers ="";
	private String taskNames = "";
	/**
	 * Null until set; the search passes an empty string when the stored date is the nulldate
	 * marker.
	 */
	private String stageReceivedDate = null;
	private String taskReceivedDate= "";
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
	/**
	 * Replaces the stored value with the whole given string, which the search passes already
	 * joined.
	 */
	public void setTaskNames(String taskName) {
		this.taskNames = taskName;
	}
	
	/**
	 * Concatenates every field as name [value] for logging.
	 */
	public String toString(){
		StringBuilder buffer= new StringBuilder();
		buffer.append("objectId[").append(this.objectId).append("]  ")
		.append("objectName [").append(this.objectName).append("]")
		.append("taskProgress [").append(this.taskProgress).append("]")
		.append("articleStage [").append(this.articleStage).append("]")
		.append("revision [").append(this.revision).append("]")
		.append("performers [").append(this.performers).append("]")
		.append("taskNames [").append(this.taskNames).append("]")
		.append("stageReceivedDate [").append(this.stageReceivedDate).append("]")
		.append("taskReceivedDate [").append(this.taskReceivedDate).append("]")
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
