package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * An author query of the library (ajwf_author_query): department and English summary; its texts are in {@link QueryLanguage} objects related to it.
 */
public class AuthorQuery extends SysObject {

	/**
	 * @param object an ajwf_author_query fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_author_query
	 */
	public AuthorQuery(IDfPersistentObject object) throws DfException {
		super(object);
		// query_summary_en serves as the marker attribute; any type that carries it passes,
		// subtypes included.
		LogicSupport.requireAttr(object, "query_summary_en", "ajwf_author_query");
	}
}
