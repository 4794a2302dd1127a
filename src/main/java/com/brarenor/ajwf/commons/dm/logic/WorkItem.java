package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * A work item (ajwf_workitem or a subtype): a document of an article or issue, told apart by
 * item_type.
 */
public class WorkItem extends SysObject {

	/**
	 * @throws IllegalArgumentException if the object is not a work item
	 */
	public WorkItem(IDfPersistentObject object) throws DfException {
		super(object);
		// Any sysobject with an item_type attribute is accepted, so subtypes of ajwf_workitem pass
		// as well.
		LogicSupport.requireAttr(object, "item_type", "ajwf_workitem");
	}
}
