package com.brarenor.ajwf.commons.util;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.common.DfException;

/**
 * Small helpers for repository results.
 */
public final class DMHelper {

	private DMHelper() {
	}

	/**
	 * Closes the collection unless it is null or already closed.
	 */
	public static void close(IDfCollection collection) throws DfException {
		// Because of the state check, an already closed collection is not closed again, so this
		// can run after an earlier close.
		if (collection != null && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
			collection.close();
		}
	}
}
