package com.brarenor.ajwf.base_objects;

/**
 * Base of the folder-id beans: keeps the sysobject id the bean was made for.
 */
public class BaseObject {

	private String objectId;

	/**
	 * Stores the id through {@link #setObjectId(String)}, which subclasses may override.
	 */
	public BaseObject(String sysobjectId) {
		// Called from the constructor, so an override runs before the subclass's own fields are
		// initialized and must not rely on them.
		setObjectId(sysobjectId);
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
}
