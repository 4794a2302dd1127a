/*
 * Holds the metadata of one image. Print and web each get their own colour, object id, status and
 * modify date, alongside shared fields such as type, format, size, name, action and an error
 * description. Width and height are kept as Strings, so callers must parse them for any
 * arithmetic. Every String field is private and null until set, while totalCount is public and
 * starts at zero.
 */
package com.brarenor.ajwf.base_objects;

public class ImageMetadata {
	

	private String imageType ;
	private String imageFormat ;
	private String printImageColor;
	private String webImageColor;
	/**
	 * Sizes are stored as text, so comparing them unparsed is a string comparison. "800" compared
	 * with "90" sorts first because '8' comes before '9'.
	 */
	private String imageWidth ;
	private String imageHeight ;
	private String imageName ;
	private String action ;
	/**
	 * The print and web renditions each carry their own object id, status and modify date, and
	 * updating one leaves the other unchanged.
	 */
	private String printObjectId ;
	private String webObjectId ;
	private String printStatus ;
	private String webStatus ;
	private String printImageModifyDate ;
	private String webImageModifyDate ;
	private String errorDesc ;
	private String itemType ;
	private String acontentType ;
	
	/**
	 * Public, so it can be written directly or through setTotalCount. It is not included in
	 * toString.
	 */
	public int totalCount;
	
	public String getImageType() {
		return imageType;
	}
	public void setImageType(String imageType) {
		this.imageType = imageType;
	}
	public String getImageFormat() {
		return imageFormat;
	}
	public void setImageFormat(String imageFormat) {
		this.imageFormat = imageFormat;
	}
	public String getPrintImageColor() {
		return printImageColor;
	}
	public void setPrintImageColor(String printImageColor) {
		this.printImageColor = printImageColor;
	}
	public String getWebImageColor() {
		return webImageColor;
	}
	public void setWebImageColor(String webImageColor) {
		this.webImageColor = webImageColor;
	}
	
	
	public String getImageWidth() {
		return imageWidth;
	}
	public void setImageWidth(String imageWidth) {
		this.imageWidth = imageWidth;
	}
	public String getImageHeight() {
		return imageHeight;
	}
	public void setImageHeight(String imageHeight) {
		this.imageHeight = imageHeight;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public String getPrintObjectId() {
		return printObjectId;
	}
	public void setPrintObjectId(String printObjectId) {
		this.printObjectId = printObjectId;
	}
	public String getWebObjectId() {
		return webObjectId;
	}
	public void setWebObjectId(String webObjectId) {
		this.webObjectId = webObjectId;
	}
	public String getPrintStatus() {
		return printStatus;
	}
	public void setPrintStatus(String printStatus) {
		this.printStatus = printStatus;
	}
	public String getWebStatus() {
		return webStatus;
	}
	public void setWebStatus(String webStatus) {
		this.webStatus = webStatus;
	}
	public String getWebImageModifyDate() {
		return webImageModifyDate;
	}
	public void setWebImageModifyDate(String webImageModifyDate) {
		this.webImageModifyDate = webImageModifyDate;
	}
	public String getPrintImageModifyDate() {
		return printImageModifyDate;
	}
	public void setPrintImageModifyDate(String printImageModifyDate) {
		this.printImageModifyDate = printImageModifyDate;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	/**
	 * Leaves out errorDesc, itemType, acontentType and totalCount, so the printed form does not
	 * show an error description even when one is set.
	 */
	@Override
	public String toString() {
		return "ImageMetadata [imageType=" + imageType + ", imageFormat="
				+ imageFormat + ", printImageColor=" + printImageColor
				+ ", webImageColor=" + webImageColor + ", imageWidth="
				+ imageWidth + ", imageHeight=" + imageHeight + ", imageName="
				+ imageName + ", action=" + action + ", printObjectId="
				+ printObjectId + ", webObjectId=" + webObjectId
				+ ", printStatus=" + printStatus + ", webStatus=" + webStatus
				+ ", webImageModifyDate=" + webImageModifyDate
				+ ", printImageModifyDate=" + printImageModifyDate + "]";
	}
	public String getErrorDesc() {
		return errorDesc;
	}
	/**
	 * The parameter names differ from the field names, so these setters can assign without this.
	 */
	public void setErrorDesc(String errordsc) {
		errorDesc = errordsc;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemtype) {
		itemType = itemtype;
	}
	public String getAcontentType() {
		return acontentType;
	}
	public void setAcontentType(String acontentType) {
		this.acontentType = acontentType;
	}
	
	
	
	
}
