/* Stand-in for the repository client library (DFC), written from the callers: the table of content formats. */
package com.documentum.standin;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The repository's content formats: which format a file extension stands for and which extension a format's files
 * get.
 */
public final class Formats {

	/** Extension to format; the first extension listed for a format is the one its files get. */
	private static final Map<String, String> FORMAT_BY_EXTENSION = new LinkedHashMap<>();

	private static final Map<String, String> EXTENSION_BY_FORMAT = new LinkedHashMap<>();

	static {
		// A fixed table, unlike a real repository, which keeps its formats as dm_format objects
		// that DFC reads from the repository.
		add("doc", "msw8");
		add("docx", "msw12");
		add("xml", "xml");
		add("pdf", "pdf");
		add("txt", "crtext");
		add("log", "crtext");
		add("zip", "zip");
		add("tif", "tiff");
		add("tiff", "tiff");
		add("eps", "eps");
		add("jpg", "jpeg");
		add("jpeg", "jpeg");
		add("png", "png");
		add("gif", "gif");
		add("bmp", "bmp");
		add("svg", "svg");
		add("indd", "indd");
		add("htm", "html");
		add("html", "html");
		add("mp4", "mpeg4");
		add("mov", "quicktime");
		add("mpg", "mpeg");
		add("mpeg", "mpeg");
		add("avi", "avi");
		add("mp3", "mp3");
		add("wav", "wave");
		add("xls", "excel8book");
		add("xlsx", "excel12book");
		add("ppt", "ppt8");
		add("pptx", "ppt12");
		add("rtf", "rtf");
		add("csv", "csv");
		add("io", "io");
	}

	private Formats() {
	}

	private static void add(String extension, String format) {
		FORMAT_BY_EXTENSION.put(extension, format);
		EXTENSION_BY_FORMAT.putIfAbsent(format, extension);
	}

	/**
	 * @param extension a file extension, with or without the leading dot, in any case
	 * @return the format name, or null if unknown
	 */
	public static String formatOf(String extension) {
		if (extension == null) {
			return null;
		}
		String key = extension.startsWith(".") ? extension.substring(1) : extension;
		return FORMAT_BY_EXTENSION.get(key.toLowerCase(Locale.ROOT));
	}

	/**
	 * @param format a format name
	 * @return the extension (without dot) of that format's files, or null if unknown
	 */
	public static String extensionOf(String format) {
		if (format == null) {
			return null;
		}
		return EXTENSION_BY_FORMAT.get(format.toLowerCase(Locale.ROOT));
	}
}
