/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.operations;

import com.documentum.fc.common.DfException;

/**
 * Guesses the repository format of a local file.
 */
public interface IDfFormatRecognizer {

	/**
	 * @return the format name, or null when it is not known
	 */
	String getDefaultSuggestedFileFormat() throws DfException;
}
