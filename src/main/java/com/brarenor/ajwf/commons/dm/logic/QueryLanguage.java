package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * The texts of an author query in one language (ajwf_query_language, repeating attribute queries).
 */
public class QueryLanguage extends SysObject {

	/**
	 * @param object an ajwf_query_language fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_query_language
	 */
	public QueryLanguage(IDfPersistentObject object) throws DfException {
		super(object);
		// queries serves as the marker attribute; any type carrying it passes.
		LogicSupport.requireAttr(object, "queries", "ajwf_query_language");
	}
}
