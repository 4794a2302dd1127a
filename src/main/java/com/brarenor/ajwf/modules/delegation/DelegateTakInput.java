/*
 * Holds one delegation request and derives its target: a blank user name marks a group delegation,
 * a non-blank delegateToDept marks a department delegation, and getDelegatedTo builds the
 * performer name.
 */
package com.brarenor.ajwf.modules.delegation;

import com.brarenor.ajwf.commons.util.StringHelper;

public final class DelegateTakInput {

	private String articleObjId;
	private String groupName;
	private String userName;
	private String vendorName;
	private String audOid;
	private String delegateToDept;
	
	/**
	 * Leaves every field null, so isDelegatedToGroup is true until a user name is set.
	 */
	public DelegateTakInput(){
		
	}
	
	public DelegateTakInput(String articleObjId, String groupName, String userName,
			String vendorName, String audOid,String delegateToDept) {
		super();
		this.articleObjId = articleObjId;
		this.groupName = groupName;
		this.userName = userName;
		this.vendorName = vendorName;
		this.audOid = audOid;
		this.delegateToDept = delegateToDept;
	}
	
	private final String SAPARATOR = "_";

	public String getArticleObjId() {
		return articleObjId;
	}

	public void setArticleObjId(String articleObjId) {
		this.articleObjId = articleObjId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public String getAudOid() {
		return audOid;
	}

	public void setAudOid(String audOid) {
		this.audOid = audOid;
	}
	
	
	public String getDelegateToDept() {
		return delegateToDept;
	}

	public void setDelegateToDept(String delegateToDept) {
		this.delegateToDept = delegateToDept;
	}

	/**
	 * True for a null, empty or blank user name, whatever delegateToDept holds.
	 */
	public boolean isDelegatedToGroup() {
		return StringHelper.isNullEmptyOrBlank(this.getUserName());
	}
	
	public boolean isDelegatedToDepartment(){
		return !StringHelper.isNullEmptyOrBlank(this.getDelegateToDept());
	}

	/**
	 * Returns the user name when present, else vendor and group joined by the separator: vendor V1
	 * and group pagination give V1_pagination, and a null vendor gives null_pagination.
	 */
	public String getDelegatedTo() {
		return StringHelper.isNullEmptyOrBlank(this.getUserName()) ? this
				.getVendorName() + SAPARATOR + this.getGroupName() : this
				.getUserName();
	}
}
