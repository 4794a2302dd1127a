package com.brarenor.ajwf.common.util.workitemhandler;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dmhelper.DMWorkitemHelper;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Acquires, completes and delegates workitems by id, as the user of the given session.
 */
public final class WorkitemHandler {

	private static final Logger LOGGER = new Logger(WorkitemHandler.class);

	private WorkitemHandler() {
	}

	/**
	 * The session's user takes the workitem.
	 * @throws DfException when the workitem does not exist, is finished or is acquired by another user
	 */
	public static void acquire(IDfId workitemId, IDfSession session) throws DfException {
		((IDfWorkitem) session.getObject(workitemId)).acquire();
		// Logged only after acquire succeeds; a failing acquire throws before this line.
		LOGGER.debug("Workitem [{0}] acquired by [{1}]", new Object[] { workitemId, session.getLoginUserName() });
	}

	/**
	 * Finishes the workitem, so the workflow moves on; a workitem nobody has acquired yet is first
	 * acquired by the session's user.
	 */
	public static void complete(IDfId workitemId, IDfSession session) throws DfException {
		IDfWorkitem workitem = (IDfWorkitem) session.getObject(workitemId);
		// Documentum completes only acquired workitems, so this must run before complete().
		DMWorkitemHelper.acquireWorkitem(workitem);
		workitem.complete();
		LOGGER.debug("Workitem [{0}] completed", new Object[] { workitemId });
	}

	/**
	 * Hands the workitem to another user or group.
	 */
	public static void delegateTask(IDfId workitemId, IDfSession session, String delegateTo) throws DfException {
		((IDfWorkitem) session.getObject(workitemId)).delegateTask(delegateTo);
		// Reached only when delegateTask did not throw.
		LOGGER.debug("Workitem [{0}] delegated to [{1}]", new Object[] { workitemId, delegateTo });
	}
}
