/*
 * Describes one deliverable of an article: its item type, status, format, and the repository
 * object that already fills it, if there is one. All fields are public. Every String except
 * loginUserName starts as null; loginUserName starts as an empty string and deliveryType starts as
 * false.
 */
package com.brarenor.ajwf.base_objects;

public class ArticleDeliverables {

	public String articleID;
	public String itemType;
	public String status;
	public String deliverableID;
	public String format;
	public String existingObjectID;
	/**
	 * Unlike the other fields, this name begins with a capital letter, and its accessors refer to
	 * it through this.
	 */
	public String ExistingObjectName;
	/**
	 * A boolean despite the name, so it can tell apart only two kinds of delivery. It defaults to
	 * false.
	 */
	public boolean deliveryType;
	public String modifyDate;
	public String existingObjectType;
	public String objCreatedBy;
	/**
	 * Initialized to "" so getLoginUserName returns an empty string, not null, until a login is
	 * set.
	 */
	public String loginUserName ="";

	public String getArticleID() {
		return articleID;
	}

	public void setArticleID(String articleID) {
		this.articleID = articleID;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDeliverableID() {
		return deliverableID;
	}

	public void setDeliverableID(String deliverableID) {
		this.deliverableID = deliverableID;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getExistingObjectID() {
		return existingObjectID;
	}

	public void setExistingObjectID(String existingObjectID) {
		this.existingObjectID = existingObjectID;
	}

	public void setExistingObjectName(String existingObjectName) {
		this.ExistingObjectName = existingObjectName;
	}

	public String getExistingObjectName() {
		return this.ExistingObjectName;
	}

	public boolean getDeliveryType() {
		return deliveryType;
	}

	public void setDeliveryType(boolean deliveryType) {
		this.deliveryType = deliveryType;
	}

	public String getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}

	public String getExistingObjectType() {
		return existingObjectType;
	}

	public void setExistingObjectType(String existingObjectType) {
		this.existingObjectType = existingObjectType;
	}

	public String getObjCreatedBy() {
		return objCreatedBy;
	}

	public void setObjCreatedBy(String objCreatedBy) {
		this.objCreatedBy = objCreatedBy;
	}

	public String getLoginUserName() {
		return loginUserName;
	}

	public void setLoginUserName(String login) {
		this.loginUserName = login;
	}

}
