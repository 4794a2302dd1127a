/*
 * Carries a cover folder id and a cover image's id and name, filled through setters by
 * GetCoverFolderDetails.
 */
package com.brarenor.ajwf.modules.getfolderdetails;

import com.documentum.fc.impl.util.StringUtil;

public class CoverDetails {
	/**
	 * Fields start as StringUtil.EMPTY_STRING rather than null, so values that are never set read
	 * back as that constant.
	 */
	private String issueCoverTiffId=StringUtil.EMPTY_STRING;
	private String issueCoverTiffName=StringUtil.EMPTY_STRING;
	private String coverFolderID=StringUtil.EMPTY_STRING;
	
	public String getIssueCoverTiffId() {
		return issueCoverTiffId;
	}
	public void setIssueCoverTiffId(String issueCoverTiffId) {
		this.issueCoverTiffId = issueCoverTiffId;
	}
	public String getCoverFolderID() {
		return coverFolderID;
	}
	public void setCoverFolderID(String coverFolderID) {
		this.coverFolderID = coverFolderID;
	}
	public String getIssueCoverTiffName() {
		return issueCoverTiffName;
	}
	public void setIssueCoverTiffName(String issueCoverTiffName) {
		this.issueCoverTiffName = issueCoverTiffName;
	}
}
