/*
 * Runs DQL statements that change objects through one private path: each statement is logged at
 * debug level, executed as an exec query, and its result collection closed unread.
 */
package com.brarenor.ajwf.commons.dm;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

/**
 * Runs DQL statements that change objects.
 */
public final class DQLUtil {

	private static final Logger LOGGER = new Logger(DQLUtil.class);

	private DQLUtil() {
	}

	/**
	 * Runs an {@code UPDATE ... OBJECT(S)} statement.
	 */
	public static void update(IDfSession session, String dql) throws DfException {
		execute(session, dql);
	}

	/**
	 * Runs a {@code DELETE ... OBJECT(S)} statement.
	 */
	public static void delete(IDfSession session, String dql) throws DfException {
		execute(session, dql);
	}

	private static void execute(IDfSession session, String dql) throws DfException {
		LOGGER.debug("DQL: " + dql);
		IDfCollection coll = null;
		try {
			// An exec query rather than a read query, because update and delete statements change
			// the repository.
			coll = new DfQuery(dql).execute(session, IDfQuery.DF_EXEC_QUERY);
		} finally {
			// The collection is closed without its rows being read, so callers learn nothing about
			// how many objects changed.
			DMHelper.close(coll);
		}
	}
}
