package com.brarenor.ajwf.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import com.brarenor.ajwf.commons.logger.Logger;

/**
 * The settings of the file {@value #PROPERTY_FILE} on the class path, such as the local directories
 * packages are built in and dropped to (FOLDER_PATH_TEMP_DIR, FOLDER_PATH_BREEZE). The file is read
 * once, when the instance is made; a missing file gives no settings.
 */
public class PropertyUtil {

	private static final String PROPERTY_FILE = "ajwf.properties";

	private static final Logger LOGGER = new Logger(PropertyUtil.class);

	private final Properties properties = new Properties();

	public PropertyUtil() {
		// The stream is closed by try-with-resources. When the file is missing, the stream is
		// null, so the error is logged and every getValue then returns null.
		try (InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream(PROPERTY_FILE)) {
			if (in == null) {
				LOGGER.error("Property file not found on the class path: " + PROPERTY_FILE);
			} else {
				properties.load(in);
			}
		} catch (IOException e) {
			LOGGER.error("Cannot read the property file " + PROPERTY_FILE, e);
		}
	}

	/**
	 * @return the value of the key, trimmed, or null when the file has no such key
	 */
	public String getValue(String key) {
		String value = properties.getProperty(key);
		// Trimmed because Properties keeps trailing spaces as part of the value, e.g. "/tmp/out  "
		// becomes "/tmp/out".
		return value == null ? null : value.trim();
	}
}
