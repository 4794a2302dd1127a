package com.brarenor.ajwf.commons.dm;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.common.DfException;

/**
 * Handles the rows of a query one at a time (see {@link com.brarenor.ajwf.commons.util.DQLTemplate}).
 */
public interface RowCallback {

	/**
	 * @param row the collection, positioned on the current row
	 * @return true to go on with the next row, false to stop
	 */
	boolean processRow(IDfCollection row) throws DfException;
}
