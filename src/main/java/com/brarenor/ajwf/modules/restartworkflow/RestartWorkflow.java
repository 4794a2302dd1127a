/*
 * Module entry point that takes a repository session, passes the model to
 * RestartWorkflowUtil.restartWorkflow and releases the session in finally; failures are logged and
 * rethrown unchanged.
 */
package com.brarenor.ajwf.modules.restartworkflow;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.brarenor.ajwf.commons.logger.Logger;

public class RestartWorkflow extends DfSingleDocbaseModule {
	private static final Logger LOGGER = new Logger(RestartWorkflow.class);

	public void restartWorkflow(StartWorkflowModel model) throws Exception {
		LOGGER.debug("Restarting workflow: " + model);
		IDfSession session = null;
		try {
			// The session is released in finally even when the restart throws.
			session = this.getSession();
			RestartWorkflowUtil.restartWorkflow(model, session);
		} catch (Exception ex) {
			LOGGER.error("Restart workflow is failed.", ex);
			throw ex;
		} finally {
			if (session != null) {
				this.releaseSession(session);
			}
		}
	}

}
