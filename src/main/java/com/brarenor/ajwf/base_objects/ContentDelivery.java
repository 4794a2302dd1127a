/*
 * Pairs a repository object id with an item type. Both fields are private and stay null until
 * their setters are called.
 */
package com.brarenor.ajwf.base_objects;

public class ContentDelivery {
	
	
    private String objectID;
    private String itemType;
    
	public String getObjectID() {
		return objectID;
	}
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemType() {
		return itemType;
	}
	

}
