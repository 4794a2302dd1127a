/*
 * Module that counts running workflows on an object's version tree by running
 * GetNumberOfRunningWorkflows through ActionBasedModule.execute, and lets callers raise a
 * DfException with an optional message.
 */
package com.brarenor.ajwf.modules.restartworkflow;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class WorkflowHelper extends ActionBasedModule {
	public int getNumberOfRunningWorkflows(IDfId packagedObjectOid) throws Exception {
		return execute(new GetNumberOfRunningWorkflows(), packagedObjectOid).intValue();
	}

	public void throwException(String message) throws DfException {
		// A null message gives a DfException built with no message instead of one carrying the
		// text "null".
		throw message == null ? new DfException() : new DfException(message);
	}

}
