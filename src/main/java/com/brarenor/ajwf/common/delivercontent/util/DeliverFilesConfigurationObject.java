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
public class DeliverFilesConfigurationObject extends AcdcConfigurationObject {

	/**
	 * Receipts and e-proofing zips go to the sibling directories "receipts" and "eproofing" under
	 * the same configured outbound directory.
	 */
	private static final String OUTBOUND_SUBDIRECTORY = "delivery";

	public DeliverFilesConfigurationObject(IDfSession session) throws DfException {
		super(session);
	}

	/**
	 * @return the local directory deliveries (and ESM XML files) are built in
	 */
	public String getWorkDirectory() throws DfException {
		return getDirectory("/config/WorkDirectory");
	}

	/**
	 * @return the local directory delivered archives are sent to
	 */
	public String getOutboundDirectory() throws DfException {
		// For example, an outbound directory /data/out gives /data/out/delivery.
		return new File(getDirectory("/config/OutboundDirectory"), OUTBOUND_SUBDIRECTORY).getPath();
	}
}
