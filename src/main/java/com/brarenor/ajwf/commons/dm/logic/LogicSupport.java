package com.brarenor.ajwf.commons.dm.logic;

import java.util.ArrayList;
import java.util.List;

import com.brarenor.ajwf.commons.util.DMHelper;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * Small helpers the logic classes share.
 */
final class LogicSupport {

	private LogicSupport() {
	}

	/**
	 * @throws IllegalArgumentException when the object lacks the attribute that marks its repository type
	 */
	static void requireAttr(IDfPersistentObject object, String attrName, String typeName) throws DfException {
		// IllegalArgumentException is what ACDC.construct turns into a null result, so a wrong
		// type reads as "not found" there.
		if (!object.hasAttr(attrName)) {
			throw new IllegalArgumentException("not a " + typeName + ": " + object);
		}
	}

	/**
	 * Doubles single quotes so the value can stand in a DQL string literal.
	 */
	static String quote(String value) {
		// Example: O'Brien becomes O''Brien. String.valueOf turns null into "null", so a null
		// value is queried as that text rather than throwing.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * @return the ids in the given column of the rows the read query returns, in their order
	 */
	static List<IDfId> selectIds(IDfSession session, String dql, String column) throws DfException {
		List<IDfId> ids = new ArrayList<IDfId>();
		IDfCollection coll = null;
		try {
			coll = new DfQuery(dql).execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				// The column must be in the select list of the query.
				ids.add(coll.getId(column));
			}
		} finally {
			DMHelper.close(coll);
		}
		return ids;
	}

	/**
	 * @return the first object the qualification selects, wrapped in the type, or null
	 */
	static <T> T first(IDfSession session, String qualification, Class<T> type) throws DfException {
		// Every selected object is fetched and wrapped. The first one that fits the type is
		// returned, so rows that do not fit are skipped, not counted.
		List<T> objects = ACDC.get(session).getObjectsByQualification(qualification, type);
		return objects.isEmpty() ? null : objects.get(0);
	}
}
