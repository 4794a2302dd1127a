/*
 * Wraps a session borrowed from a Module in a DMSession and returns it to that module when closed,
 * so a try-with-resources block releases it. A failure during release is logged and not thrown.
 */
package com.brarenor.ajwf.modules.util;

import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;

public class ModuleSession extends DMSession implements AutoCloseable {

	private static final Logger LOGGER = new Logger(ModuleSession.class);

	public ModuleSession(Module module) throws DfException {
		super(module.getSession());
		this.module = module;
	}

	@Override
	public void close() {
		try {
			module.releaseSession(getDfcSession());
		} catch (Exception exc) {
			LOGGER.error("Could not release session for module {0}.",
					new Object[] { module.getClass().getName() }, exc);
		}
	}

	private final Module module;
}
