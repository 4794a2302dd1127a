package com.brarenor.ajwf.modules.restartworkflow;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.modules.util.ModuleAction;

/**
 * Action to get number of running workflows for chronicle id of provided
 * SysObject.
 */
public class GetNumberOfRunningWorkflows implements ModuleAction<IDfId, Integer> {

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.brarenor.ajwf.modules.util.ModuleAction#execute(com.documentum.fc.client
	 * .IDfSession, java.lang.Object)
	 */
	@Override
	public Integer execute(IDfSession session, IDfId packagedObjectOid) throws Exception {

		SysObject packagedObject = ACDC.get(session).getObject(packagedObjectOid, SysObject.class);
		// Counting by chronicle ID covers workflows on every version of the object, not just the
		// version passed in. The query runs in the session the loaded object reports.
		return WorkflowUtil.getRunningWorkflowIds(packagedObject.getChronicleId(), packagedObject.getSession()).size();
	}
}
