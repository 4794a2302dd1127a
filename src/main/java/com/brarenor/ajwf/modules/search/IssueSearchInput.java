/*
 * Carries the filters of an issue search: a name that starts empty and a stage received date that
 * stays null until set, with toString for logging.
 */
package com.brarenor.ajwf.modules.search;

import java.util.Date;

public class IssueSearchInput {

	private String issueName="";
	private Date stageReceivedDate;
	public String getIssueName() {
		return issueName;
	}
	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}
	public Date getStageReceivedDate() {
		return stageReceivedDate;
	}
	public void setStageReceivedDate(Date stageReceivedDate) {
		this.stageReceivedDate = stageReceivedDate;
	}
	public String toString() {
		return "IssueSearchInput [issueName=" + issueName
				+ ", stageReceivedDate=" + stageReceivedDate + "]";
	}
	
	
}
