/*
 * Acquires the workitem with the given id through WorkitemHandler in the supplied session and logs
 * before and after the call. It returns null because the action has no result.
 */
package com.brarenor.ajwf.modules.workitemHandler;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.util.workitemhandler.WorkitemHandler;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ModuleAction;

public class AcquireWorkItemAction implements ModuleAction<IDfId, Void> {

	private static final Logger LOGGER = new Logger(AcquireWorkItemAction.class);

	@Override
	public Void execute(IDfSession session, IDfId workitemOid) throws Exception {
		LOGGER.debug("Acquiring Workitem..["+workitemOid+"]");
		WorkitemHandler.acquire(workitemOid, session);
		LOGGER.debug("Acquired Workitem..");
		return null;
	}
}
