package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * Wrapper of any repository folder (dm_folder or a subtype).
 */
public class Folder extends SysObject implements IDfFolder {

	/**
	 * @param object a folder fetched or created through a session
	 * @throws IllegalArgumentException if the object is not a folder
	 */
	public Folder(IDfPersistentObject object) throws DfException {
		super(object);
		// Both the interface and r_folder_path are checked.
		if (!(object instanceof IDfFolder) || !object.hasAttr("r_folder_path")) {
			throw new IllegalArgumentException("not a folder: " + object);
		}
	}

	@Override
	public String getFolderPath(int index) throws DfException {
		// Delegates to the wrapped object. Valid indexes run from 0 to getFolderPathCount() - 1.
		return ((IDfFolder) object).getFolderPath(index);
	}

	@Override
	public int getFolderPathCount() throws DfException {
		return ((IDfFolder) object).getFolderPathCount();
	}
}
