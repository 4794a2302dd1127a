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
	 * @return the number of objects updated
	 */
	public static int update(IDfSession session, String dql) throws DfException {
		return execute(session, dql, "objects_updated");
	}

	/**
	 * Runs a {@code DELETE ... OBJECT(S)} statement.
	 * @return the number of objects deleted
	 */
	public static int delete(IDfSession session, String dql) throws DfException {
		return execute(session, dql, "objects_deleted");
	}

	private static int execute(IDfSession session, String dql, String countName) throws DfException {
		LOGGER.debug("DQL: " + dql);
		IDfCollection coll = null;
		try {
			coll = new DfQuery(dql).execute(session, IDfQuery.DF_EXEC_QUERY);
			int count = coll.next() && coll.hasAttr(countName) ? coll.getInt(countName) : 0;
			LOGGER.debug("{0}: {1}", new Object[] { countName, count });
			return count;
		} finally {
			DMHelper.close(coll);
		}
	}
}
