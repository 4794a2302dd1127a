package com.brarenor.ajwf.common.util.workitemhandler;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Acquires, completes and delegates workitems by id, as the user of the given session.
 */
public final class WorkitemHandler {

	private static final Logger LOGGER = new Logger(WorkitemHandler.class);

	/** r_runtime_state of a workitem nobody has acquired yet. */
	private static final int DORMANT = 0;

	private WorkitemHandler() {
	}

	/**
	 * The session's user takes the workitem.
	 * @throws DfException when the id is not a workitem, or the workitem is finished or acquired by another user
	 */
	public static void acquire(IDfId workitemId, IDfSession session) throws DfException {
		IDfWorkitem workitem = fetch(workitemId, session);
		workitem.acquire();
		LOGGER.debug("Workitem [{0}] acquired by [{1}]", new Object[] { workitemId, session.getLoginUserName() });
	}

	/**
	 * Finishes the workitem, so the workflow moves on; a workitem nobody has acquired yet is first
	 * acquired by the session's user.
	 */
	public static void complete(IDfId workitemId, IDfSession session) throws DfException {
		IDfWorkitem workitem = fetch(workitemId, session);
		if (workitem.getInt("r_runtime_state") == DORMANT) {
			workitem.acquire();
		}
		workitem.complete();
		LOGGER.debug("Workitem [{0}] completed", new Object[] { workitemId });
	}

	/**
	 * Hands the workitem to another user or group.
	 */
	public static void delegateTask(IDfId workitemId, IDfSession session, String delegateTo) throws DfException {
		if (delegateTo == null || delegateTo.trim().length() == 0) {
			throw new DfException("No user or group to delegate workitem " + workitemId + " to");
		}
		fetch(workitemId, session).delegateTask(delegateTo);
		LOGGER.debug("Workitem [{0}] delegated to [{1}]", new Object[] { workitemId, delegateTo });
	}

	private static IDfWorkitem fetch(IDfId workitemId, IDfSession session) throws DfException {
		if (workitemId == null) {
			throw new DfException("No workitem id given");
		}
		IDfPersistentObject object = session.getObject(workitemId);
		if (!"dmi_workitem".equals(object.getTypeName())) {
			throw new DfException("Object " + workitemId + " is not a workitem");
		}
		return (IDfWorkitem) object;
	}
}
