package com.brarenor.ajwf.modules.getversions;

/**
 * One version of an object as GetVersions lists it: its id, its version labels joined by spaces,
 * whether it has content (1) or not (0), and its repository type.
 */
public class GetVersionBean {

	private String objectId;
	/**
	 * All labels in one string, e.g. "1.2 CURRENT". Split it on spaces to get each label.
	 */
	private String versionLabel;
	/**
	 * Used as a flag, 1 with content and 0 without. The setter accepts any int.
	 */
	private int hasContentSize;
	private String objectType;

	/**
	 * @return the objectId
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * @param objectId the objectId to set
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * @return the versionLabel
	 */
	public String getVersionLabel() {
		return versionLabel;
	}

	/**
	 * @param versionLabel the versionLabel to set
	 */
	public void setVersionLabel(String versionLabel) {
		this.versionLabel = versionLabel;
	}

	/**
	 * @return the hasContentSize
	 */
	public int getHasContentSize() {
		return hasContentSize;
	}

	/**
	 * @param hasContentSize the hasContentSize to set
	 */
	public void setHasContentSize(int hasContentSize) {
		this.hasContentSize = hasContentSize;
	}

	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return objectType;
	}

	/**
	 * @param objectType the objectType to set
	 */
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
}
