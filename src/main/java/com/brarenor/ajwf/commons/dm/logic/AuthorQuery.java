package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * An author query of the library (ajwf_author_query): department and English summary; its texts are in {@link QueryLanguage} objects related to it.
 */
public class AuthorQuery extends SysObject {

	private static final String TYPE_NAME = "ajwf_author_query";

	/**
	 * @param object an ajwf_author_query fetched or created through a session
	 * @throws IllegalArgumentException if the object is not an ajwf_author_query
	 */
	public AuthorQuery(IDfPersistentObject object) throws DfException {
		super(object);
		if (!TYPE_NAME.equals(getTypeName())) {
			throw new IllegalArgumentException("not a " + TYPE_NAME + ": " + object);
		}
	}
}
