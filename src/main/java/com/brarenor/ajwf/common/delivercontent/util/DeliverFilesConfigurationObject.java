package com.brarenor.ajwf.common.delivercontent.util;

import java.io.File;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;

/**
 * The content delivery settings of the repository's configuration: the local work directory
 * deliveries are built in, and the "delivery" directory of the configured outbound directory, where
 * finished archives are sent to.
 */
public class DeliverFilesConfigurationObject {

	static final String WORK_DIRECTORY = "/config/WorkDirectory";
	static final String OUTBOUND_DIRECTORY = "/config/OutboundDirectory";
	static final String OUTBOUND_SUBDIRECTORY = "delivery";

	private final AcdcConfigurationObject configuration;

	public DeliverFilesConfigurationObject(IDfSession session) throws DfException {
		this.configuration = new AcdcConfigurationObject(session);
	}

	/**
	 * @return the local directory deliveries (and ESM XML files) are built in
	 */
	public String getWorkDirectory() throws DfException {
		return required(WORK_DIRECTORY);
	}

	/**
	 * @return the local directory delivered archives are sent to
	 */
	public String getOutboundDirectory() throws DfException {
		return new File(required(OUTBOUND_DIRECTORY), OUTBOUND_SUBDIRECTORY).getPath();
	}

	private String required(String xpath) throws DfException {
		String value = configuration.getValue(xpath);
		if (value == null || value.trim().length() == 0) {
			throw new DfException("Configuration value " + xpath + " is not set");
		}
		return value.trim();
	}
}
