package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * The texts of an author query in one language (ajwf_query_language, repeating attribute queries).
 */
public class QueryLanguage extends SysObject {

	private static final String TYPE_NAME = "ajwf_query_language";

	/**
	 * @param object an ajwf_query_language fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_query_language
	 */
	public QueryLanguage(IDfPersistentObject object) throws DfException {
		super(object);
		if (!TYPE_NAME.equals(getTypeName())) {
			throw new IllegalArgumentException("not a " + TYPE_NAME + ": " + object);
		}
	}
}
