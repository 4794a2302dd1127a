/*
 * Runs a ModuleAction inside a repository session borrowed from this module and labels log output
 * with the action's simple class name through the log4j nested diagnostic context. On failure, the
 * exception is logged and rethrown unchanged, and the form-aware variant also stores the message
 * text through MsgService for that form. In every case the session is released and the context
 * depth restored, so subclasses only supply actions.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.common.util.MsgService;
import com.brarenor.ajwf.commons.logger.Logger;

import org.apache.log4j.NDC;

public abstract class ActionBasedModule extends DfSingleDocbaseModule {

	public static final Logger LOGGER = new Logger(ActionBasedModule.class);

	@SuppressWarnings("deprecation")
	protected <T, R> R execute(ModuleAction<T, R> action, T param)
			throws Exception {
		IDfSession session = getSession();
		int oldNdcDepth = NDC.getDepth();
		NDC.push(action.getClass().getSimpleName());

		try {
			return action.execute(session, param);
		} catch (Exception e) {
			String msg = action.getClass().getSimpleName() + " failed: "
					+ e.getMessage();
			LOGGER.error(msg, e);
			throw e;
		} finally {
			// Cutting the context back to the depth read before the push also drops any entries
			// the action pushed and left behind.
			NDC.setMaxDepth(oldNdcDepth);
			releaseSession(session);
		}
	}

	@SuppressWarnings("deprecation")
	protected <T, R> R execute(ModuleAction<T, R> action, T param, String formId)
			throws Exception {
		MsgService msgService = new MsgService(formId);
		IDfSession session = getSession();
		int oldNdcDepth = NDC.getDepth();
		NDC.push(action.getClass().getSimpleName());
		try {
			return action.execute(session, param);
		} catch (Exception e) {
			String msg = action.getClass().getSimpleName() + " failed: "
					+ e.getMessage();
			LOGGER.error(msg, e);
			msgService.storeMessage(session, msg);
			throw e;
		} finally {
			NDC.setMaxDepth(oldNdcDepth);
			releaseSession(session);
		}
	}

	protected <R> R execute(ModuleAction<Void, R> action) throws Exception {
		return execute(action, null);
	}

	protected IDfSession getServiceSession() throws DfException {
		return getSession();
	}

	protected void releaseServiceSession(IDfSession sess) {
		releaseSession(sess);
	}
}
