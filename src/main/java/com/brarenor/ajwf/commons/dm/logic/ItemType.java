package com.brarenor.ajwf.commons.dm.logic;

import java.util.List;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * The item_type values of work items that callers select by.
 */
public enum ItemType {
	XML_WITH_BODY("XMLWithBody"),
	COVER_IMAGE("CoverImage");

	private final String value;

	private ItemType(String value) {
		this.value = value;
	}

	/**
	 * @return the item_type value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the ids of the work items of this item_type directly in the folder, ordered by name
	 */
	public List<IDfId> selectDeliverablesFromFolder(Folder folder) throws DfException {
		// Without DESCEND only items directly in the folder match. r_object_id breaks ties between
		// equal names so the order is stable.
		return LogicSupport.selectIds(folder.getSession(), "select r_object_id from ajwf_workitem where FOLDER(ID('"
				+ LogicSupport.quote(folder.getObjectId().getId()) + "')) and item_type = '" + LogicSupport.quote(value)
				+ "' order by object_name, r_object_id", "r_object_id");
	}
}
