/* Stand-in for the repository client library (DFC), written from the callers: format recognition by extension. */
package com.documentum.standin;

import java.io.File;

import com.documentum.operations.IDfFormatRecognizer;

/**
 * Suggests the format of a file from the extension given, else from the extension of the file name.
 */
public class FormatRecognizer implements IDfFormatRecognizer {

	private final String fileName;

	private final String format;

	/**
	 * @param fileName the file's name or path
	 * @param extension the file's extension, or null (or empty) to take it from the name
	 */
	public FormatRecognizer(String fileName, String extension) {
		this.fileName = fileName;
		String found = extension == null || extension.isEmpty() ? null : Formats.formatOf(extension);
		if (found == null && fileName != null) {
			String name = new File(fileName).getName();
			int dot = name.lastIndexOf('.');
			found = dot < 0 ? null : Formats.formatOf(name.substring(dot + 1));
		}
		this.format = found;
	}

	/**
	 * @return the format name, or null when the extension is not known
	 */
	@Override
	public String getDefaultSuggestedFileFormat() {
		return format;
	}

	@Override
	public String toString() {
		return "FormatRecognizer[" + fileName + " -> " + format + "]";
	}
}
