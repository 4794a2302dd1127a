package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.StringTable;

/**
 * Settings of the application kept in the repository: one document a setting in the folder
 * {@value #FOLDER}, named after the key and holding the value in its title.
 */
public final class AppConfig {

	private static final String FOLDER = "/ACDC Support Objects/App Config";

	private static final Logger LOGGER = new Logger(AppConfig.class);

	private AppConfig() {
	}

	/**
	 * @return the value of the key, "" when the repository has no such setting
	 */
	public static String getConfigValue(String key, DMSession session) throws DfException {
		// Quotes in the key are doubled. FOLDER without DESCEND matches only documents directly in
		// the folder.
		StringTable table = session.query("select title from dm_document where object_name = '"
				+ key.replace("'", "''") + "' and FOLDER('" + FOLDER + "')");
		if (table.getRowCount() == 0) {
			LOGGER.warn("No setting " + key + " in " + FOLDER);
			// An absent setting and a setting with an empty title both read "".
			return "";
		}
		// When several documents share the name, the first row's title is returned; the select has
		// no ORDER BY.
		return table.get(0, 0);
	}
}
