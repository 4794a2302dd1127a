package com.brarenor.ajwf.commons.dm;

import java.util.ArrayList;
import java.util.List;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.commons.util.StringTable;

/**
 * A repository session with the project's helpers. It does not own the session: nothing here
 * releases it.
 */
public class DMSession {

	private final IDfSession session;

	public DMSession(IDfSession session) {
		this.session = session;
	}

	public IDfSession getDfcSession() {
		return session;
	}

	/**
	 * Runs a select and reads all its rows as strings; an unset date reads "nulldate".
	 */
	public StringTable query(String dql) throws DfException {
		List<String> columns = new ArrayList<String>();
		List<String[]> rows = new ArrayList<String[]>();
		IDfCollection coll = null;
		try {
			coll = new DfQuery(dql).execute(session, IDfQuery.DF_READ_QUERY);
			// Column names are read before the first next(), so a select that returns no rows
			// still yields its columns.
			for (int i = 0; i < coll.getAttrCount(); i++) {
				columns.add(coll.getAttr(i).getName());
			}
			while (coll.next()) {
				String[] row = new String[columns.size()];
				for (int i = 0; i < row.length; i++) {
					// Values are read by column name in select order.
					row[i] = coll.getString(columns.get(i));
				}
				rows.add(row);
			}
		} finally {
			// Runs even when reading fails part way. coll is still null here when execute threw.
			DMHelper.close(coll);
		}
		return new StringTable(columns, rows);
	}
}
