package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * An article jobsheet (ajwf_jobsheet): a document whose XML content describes the article and its
 * deliverables, with some of its values also kept as attributes.
 */
public class Jobsheet extends SysObject {

	/**
	 * @throws IllegalArgumentException if the object is not a jobsheet
	 */
	public Jobsheet(IDfPersistentObject object) throws DfException {
		super(object);
		// article_contains_esm serves as the marker attribute; any type carrying it passes.
		LogicSupport.requireAttr(object, "article_contains_esm", "ajwf_jobsheet");
	}
}
