package com.brarenor.ajwf.commons.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.RowCallback;

/**
 * Runs a query and hands each row to a callback, closing the result afterwards.
 */
public class DQLTemplate {

	private final IDfSession session;

	public DQLTemplate(IDfSession session) {
		this.session = session;
	}

	/**
	 * Calls the callback for each row until it returns false or the rows run out.
	 * @param queryType an IDfQuery query type, e.g. IDfQuery.DF_READ_QUERY
	 * @return the number of rows handed to the callback
	 */
	public int query(String dql, int queryType, RowCallback callback) throws DfException {
		IDfCollection coll = null;
		int count = 0;
		// The row is counted before the callback runs, so the row on which it returns false is
		// included in the result.
		try {
			coll = new DfQuery(dql).execute(session, queryType);
			while (coll.next()) {
				count++;
				if (!callback.processRow(coll)) {
					break;
				}
			}
		} finally {
			// Runs even when the query or a callback throws; coll is still null when execute
			// itself throws.
			DMHelper.close(coll);
		}
		return count;
	}
}
