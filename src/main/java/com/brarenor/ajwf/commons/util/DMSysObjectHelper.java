package com.brarenor.ajwf.commons.util;

import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

/**
 * Helpers for repository sysobjects.
 */
public final class DMSysObjectHelper {

	private DMSysObjectHelper() {
	}

	/**
	 * @return the local file name to export the object's content to: its object name (path
	 *         separators replaced by "_") with the extension of its content format added unless the
	 *         name already ends with it
	 */
	public static String populateFileName(IDfSysObject object) throws DfException {
		// Both kinds of separator are replaced, so the name cannot add directories on export;
		// "a/b.pdf" becomes "a_b.pdf".
		String name = object.getObjectName().replace('/', '_').replace('\\', '_');
		IDfFormat format = object.getFormat();
		String extension = format == null ? null : format.getDOSExtension();
		// The comparison ignores case: "Report.PDF" with the extension "pdf" stays as it is, while
		// "Report" becomes "Report.pdf".
		if (extension != null && !extension.isEmpty() && !name.toLowerCase().endsWith("." + extension.toLowerCase())) {
			name = name + "." + extension;
		}
		return name;
	}
}
