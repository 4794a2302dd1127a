package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

/**
 * Sets up a new object before its first save, e.g. the attributes and content an object must be
 * stored with.
 */
public interface ObjectPreSaveHandler {

	/**
	 * When called from newEsmFile, the object is unsaved and already linked. An exception here
	 * stops the object from being saved.
	 */
	void handle(IDfSysObject object) throws DfException;
}
