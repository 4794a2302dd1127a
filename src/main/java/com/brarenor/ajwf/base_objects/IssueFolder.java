/*
 * Carries the repository id of an issue and the ids of its folders: work, article, delivery, log,
 * input files, cover, front matter, back matter and advertisement folders. It is built from one
 * system object id, which goes both to BaseObject and, through the overridden setter, to this
 * class's own objectId. Unlike Article, the fields are private, so other classes can reach them
 * only through the getters and setters. Every folder id is null until set, and toString prints all
 * twelve fields.
 */
package com.brarenor.ajwf.base_objects;

public class IssueFolder extends BaseObject{

	/**
	 * issueArticleFolderId and issueArticlesFolderId below are separate fields with separate
	 * accessors. Setting one leaves the other unchanged.
	 */
	private String issueWorkFolderId= null;
	private String issueArticleFolderId= null;
	private String objectId= null;	
	private String issueDeliverFolderId= null;	   
	private String issueLogFolderId= null;	    
	private String issueInputFilesFolderId= null;	    
	private String issueCoverFolderId= null;	    
	private String issueFrontMatterFolderId= null;	    
	private String issueBackMatterFolderId= null;	    
	private String issueAdvertisementFolderId= null;	   
	private String issueArticlesFolderId= null;
	private String issueFrontMatterLogFolderId = null;
	
	
	
	
	
		
	

	public String getIssueArticlesFolderId() {
		return issueArticlesFolderId;
	}

	public void setIssueArticlesFolderId(String issueArticlesFolderId) {
		this.issueArticlesFolderId = issueArticlesFolderId;
	}

	public String getIssueDeliverFolderId() {
		return issueDeliverFolderId;
	}

	public void setIssueDeliverFolderId(String issueDeliverFolderId) {
		this.issueDeliverFolderId = issueDeliverFolderId;
	}

	public String getIssueLogFolderId() {
		return issueLogFolderId;
	}

	public void setIssueLogFolderId(String issueLogFolderId) {
		this.issueLogFolderId = issueLogFolderId;
	}

	public String getIssueInputFilesFolderId() {
		return issueInputFilesFolderId;
	}

	public void setIssueInputFilesFolderId(String issueInputFilesFolderId) {
		this.issueInputFilesFolderId = issueInputFilesFolderId;
	}

	public String getIssueCoverFolderId() {
		return issueCoverFolderId;
	}

	public void setIssueCoverFolderId(String issueCoverFolderId) {
		this.issueCoverFolderId = issueCoverFolderId;
	}

	public String getIssueFrontMatterFolderId() {
		return issueFrontMatterFolderId;
	}

	public void setIssueFrontMatterFolderId(String issueFrontMatterFolderId) {
		this.issueFrontMatterFolderId = issueFrontMatterFolderId;
	}

	public String getIssueBackMatterFolderId() {
		return issueBackMatterFolderId;
	}

	public void setIssueBackMatterFolderId(String issueBackMatterFolderId) {
		this.issueBackMatterFolderId = issueBackMatterFolderId;
	}

	public String getIssueAdvertisementFolderId() {
		return issueAdvertisementFolderId;
	}

	public void setIssueAdvertisementFolderId(String issueAdvertisementFolderId) {
		this.issueAdvertisementFolderId = issueAdvertisementFolderId;
	}

	/**
	 * Follows the same order as Article: super runs first, then setObjectId reaches the override
	 * below. That fills this class's objectId after its null initializer has already run.
	 */
	public IssueFolder(String sysobjectId)
	{
		super(sysobjectId);
		setObjectId(sysobjectId);
		
		
	}

	public String getIssueWorkFolderId() {
		return issueWorkFolderId;
	}

	public void setIssueWorkFolderId(String issueWorkFolderId) {
		this.issueWorkFolderId = issueWorkFolderId;
	}

	public String getIssueArticleFolderId() {
		return issueArticleFolderId;
	}

	public void setIssueArticleFolderId(String issueArticleFolderId) {
		this.issueArticleFolderId = issueArticleFolderId;
	}

	/**
	 * Returns this class's own objectId rather than anything held inside BaseObject.
	 */
	@Override
	public String getObjectId() {
		return objectId;
	}

	@Override
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	public String getIssueFrontMatterLogFolderId() {
		return issueFrontMatterLogFolderId;
	}

	public void setIssueFrontMatterLogFolderId(String issueFrontMatterLogFolderId) {
		this.issueFrontMatterLogFolderId = issueFrontMatterLogFolderId;
	}

	/**
	 * Prints all twelve fields by name. Folders never set appear as null.
	 */
	@Override
	public String toString() {
		return "IssueFolder [issueWorkFolderId=" + issueWorkFolderId
				+ ", issueArticleFolderId=" + issueArticleFolderId
				+ ", objectId=" + objectId + ", issueDeliverFolderId="
				+ issueDeliverFolderId + ", issueLogFolderId="
				+ issueLogFolderId + ", issueInputFilesFolderId="
				+ issueInputFilesFolderId + ", issueCoverFolderId="
				+ issueCoverFolderId + ", issueFrontMatterFolderId="
				+ issueFrontMatterFolderId + ", issueBackMatterFolderId="
				+ issueBackMatterFolderId + ", issueAdvertisementFolderId="
				+ issueAdvertisementFolderId + ", issueArticlesFolderId="
				+ issueArticlesFolderId + ", issueFrontMatterLogFolderId="
				+ issueFrontMatterLogFolderId + "]";
	}

	
	
	
	 
}
