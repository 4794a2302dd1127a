package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * An object that belongs to a journal (article folder: journal_id, issue folder: zss_journal_id) and so
 * to the journal's vendor in ajwf_vendor_information.
 */
public class VendorChild extends SysObject {

	/**
	 * @throws IllegalArgumentException if the object has no journal id attribute
	 */
	public VendorChild(IDfPersistentObject object) throws DfException {
		super(object);
		// Article folders carry journal_id and issue folders carry zss_journal_id; an object with
		// either attribute is accepted.
		if (!object.hasAttr("journal_id") && !object.hasAttr("zss_journal_id")) {
			throw new IllegalArgumentException("not an object of a journal: " + object);
		}
	}

	/**
	 * @return the ajwf_vendor_information of the object's journal
	 * @throws DfException when the journal has no vendor
	 */
	public IDfPersistentObject getVendor() throws DfException {
		// journal_id takes precedence when an object has both attributes.
		String journalId = hasAttr("journal_id") ? getString("journal_id") : getString("zss_journal_id");
		// The journal id goes through LogicSupport.quote before it is placed inside the quoted
		// literal of the qualification.
		IDfPersistentObject vendor = getSession().getObjectByQualification(
				"ajwf_vendor_information where journal_id = '" + LogicSupport.quote(journalId) + "'");
		if (vendor == null) {
			throw new DfException("No vendor for journal " + journalId);
		}
		return vendor;
	}
}
