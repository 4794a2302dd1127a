/* Stand-in for the repository client library (not the vendor's code): the rows a query returned. */
package com.documentum.standin;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfTime;
import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

/** The rows of one query, read one at a time; an unset date reads as {@code nulldate}. */
public final class Collection implements IDfCollection {

	private final List<String> labels;
	private final List<Boolean> dates;
	private final List<Object[]> rows;
	private int index = -1;
	private boolean closed;

	Collection(List<String> labels, List<Boolean> dates, List<Object[]> rows) {
		this.labels = new ArrayList<>(labels);
		this.dates = dates;
		this.rows = rows;
	}

	/** The column labels, lower case. */
	public List<String> labels() {
		return labels;
	}

	@Override
	public int getAttrCount() {
		return labels.size();
	}

	@Override
	public IDfAttr getAttr(int index) {
		String name = labels.get(index);
		return () -> name;
	}

	@Override
	public boolean next() throws DfException {
		if (closed || index + 1 >= rows.size()) {
			index = rows.size();
			return false;
		}
		index++;
		return true;
	}

	@Override
	public int getState() {
		return closed ? DF_CLOSED_STATE : index < 0 ? DF_INITIAL_STATE : DF_READY_STATE;
	}

	@Override
	public void close() throws DfException {
		closed = true;
	}

	@Override
	public boolean hasAttr(String attr) throws DfException {
		return labels.contains(attr.toLowerCase(Locale.ROOT));
	}

	private Object value(String attr) throws DfException {
		int i = labels.indexOf(attr.toLowerCase(Locale.ROOT));
		if (i < 0) {
			throw new DfException("attribute " + attr + " is not in the query result");
		}
		if (index < 0 || index >= rows.size()) {
			throw new DfException("no current row");
		}
		return rows.get(index)[i];
	}

	@Override
	public String getString(String attr) throws DfException {
		Object v = value(attr);
		if (v == null && dates != null && dates.get(labels.indexOf(attr.toLowerCase(Locale.ROOT)))) {
			return PersistentObject.NULLDATE;
		}
		return PersistentObject.asString(v);
	}

	@Override
	public int getInt(String attr) throws DfException {
		Object v = value(attr);
		return v instanceof Number ? ((Number) v).intValue() : v == null || "".equals(v) ? 0 : Integer.parseInt(v.toString().trim());
	}

	@Override
	public boolean getBoolean(String attr) throws DfException {
		Object v = value(attr);
		return v instanceof Boolean ? (Boolean) v : v != null && (v.toString().equalsIgnoreCase("true") || v.toString().equals("1"));
	}

	@Override
	public IDfTime getTime(String attr) throws DfException {
		Object v = value(attr);
		return new DfTime(v instanceof Timestamp ? new java.util.Date(((Timestamp) v).getTime()) : null);
	}

	@Override
	public IDfId getId(String attr) throws DfException {
		Object v = value(attr);
		return new DfId(v == null ? "0000000000000000" : v.toString());
	}

	@Override
	public String getAllRepeatingStrings(String attr, String separator) throws DfException {
		// The separator is ignored and only what getString gives comes back, unlike DFC, where
		// this call joins every value of a repeating attribute with the separator.
		return getString(attr);
	}
}
