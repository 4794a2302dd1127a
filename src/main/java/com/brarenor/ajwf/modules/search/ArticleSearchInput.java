/*
 * Carries the filter values for an article search. SearchArticles reads each value while building
 * its DQL where clause and adds a condition only for values that are set. Text fields start empty
 * and dates start null, so a field that is never set adds no filter.
 */
package com.brarenor.ajwf.modules.search;

import java.util.Date;

public class ArticleSearchInput {

	/**
	 * Starts empty, so an unset name adds no name condition to the query.
	 */
	private String articleName="";
	private String articleStage="";
	/**
	 * Null means no stage date filter; a set date limits results to that one day.
	 */
	private Date stageReceivedDate;
	private String department="";
	private String taskState="";
	private Date departmentReceivedDate;
	
	public String getArticleName() {
		return articleName;
	}
	public void setArticleName(String articleName) {
		this.articleName = articleName;
	}
	public String getArticleStage() {
		return articleStage;
	}
	public void setArticleStage(String articleStage) {
		this.articleStage = articleStage;
	}
	public Date getStageReceivedDate() {
		return stageReceivedDate;
	}
	public void setStageReceivedDate(Date stageReceivedDate) {
		this.stageReceivedDate = stageReceivedDate;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public Date getDepartmentReceivedDate() {
		return departmentReceivedDate;
	}
	public void setDepartmentReceivedDate(Date departmentReceivedDate) {
		this.departmentReceivedDate = departmentReceivedDate;
	}
	
	/**
	 * Renders every filter as name[value] for debug logging; dates that were never set print as
	 * null.
	 */
	public String toString(){
		StringBuilder buffer = new StringBuilder();
		buffer.append("articleName[").append(this.articleName).append("]")
		.append("articleStage[").append(this.articleStage).append("]")
		.append("stageReceivedDate[").append(this.stageReceivedDate).append("]")
		.append("department[").append(this.department).append("]")
		.append("departmentReceivedDate[").append(this.departmentReceivedDate).append("]")
		.append("taskState[").append(this.taskState).append("]");
		return buffer.toString();
	}
	public String getTaskState() {
		return taskState;
	}
	public void setTaskState(String taskState) {
		this.taskState = taskState;
	}
	
}
