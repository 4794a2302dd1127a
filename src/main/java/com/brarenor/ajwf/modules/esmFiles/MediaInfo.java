package com.brarenor.ajwf.modules.esmFiles;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The text report of the mediainfo tool: sections ("General", "Video", "Audio", ...) of
 * "Key : Value" lines. A numbered section ("Video #1") is also found under its plain name when
 * there is no section of that name, so "Video" gives the first video stream.
 */
public class MediaInfo {

	private final Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	public static MediaInfo parse(String output) {
		MediaInfo info = new MediaInfo();
		Map<String, String> section = null;
		for (String line : output.split("\\r?\\n")) {
			if (line.trim().isEmpty()) {
				continue;
			}
			int colon = line.indexOf(':');
			if (colon < 0) {
				String name = line.trim();
				section = new LinkedHashMap<String, String>();
				info.sections.put(name, section);
				String plain = name.replaceFirst("\\s*#\\d+$", "");
				if (!info.sections.containsKey(plain)) {
					info.sections.put(plain, section);
				}
			} else if (section != null) {
				String key = line.substring(0, colon).trim();
				if (!section.containsKey(key)) {
					section.put(key, line.substring(colon + 1).trim());
				}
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
