/*
 * Reads the stored process message for a form through MsgService, using a module session. The
 * session is released even if the lookup throws.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.common.util.MsgService;
import com.brarenor.ajwf.commons.logger.Logger;

public class ProcessMessages extends DfSingleDocbaseModule {

	private static final Logger LOGGER = new Logger(ProcessMessages.class);

	public String getMessage(String formId) throws DfException {
		LOGGER.debug("Get process message for form '" + formId + "'");
		IDfSession session = getSession();
		try {
			return new MsgService(formId).getMessage(session);
		} finally {
			releaseSession(session);
		}
	}
}
