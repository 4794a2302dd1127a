package com.brarenor.ajwf.modules.esmFiles;

import java.util.HashMap;
import java.util.Map;

/**
 * The text report of the mediainfo tool: sections ("General", "Video", "Audio", ...) of
 * "Key : Value" lines.
 */
public class MediaInfo {

	private final Map<String, Map<String, String>> sections = new HashMap<String, Map<String, String>>();

	public static MediaInfo parse(String output) {
		MediaInfo info = new MediaInfo();
		Map<String, String> section = null;
		// Splits on both \n and \r\n line ends.
		for (String line : output.split("\\r?\\n")) {
			int colon = line.indexOf(':');
			// Lines with a colon that come before the first header are dropped. Only the first
			// colon splits a line, so "Duration : 00:01:30" gives key "Duration" and value
			// "00:01:30".
			if (colon >= 0 && section != null) {
				section.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			} else if (colon < 0 && !line.trim().isEmpty()) {
				section = new HashMap<String, String>();
				// A header that appears again replaces the earlier section of that name.
				info.sections.put(line.trim(), section);
			}
		}
		return info;
	}

	/**
	 * @return the value, or null when the section or key is absent
	 */
	public String get(String section, String key) {
		Map<String, String> values = sections.get(section);
		return values == null ? null : values.get(key);
	}
}
