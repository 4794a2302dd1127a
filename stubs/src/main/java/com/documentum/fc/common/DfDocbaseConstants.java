/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * Names of built-in types and attributes.
 */
public final class DfDocbaseConstants {

	public static final String DM_DOCUMENT = "dm_document";

	public static final String I_CHRONICLE_ID = "i_chronicle_id";

	public static final String R_OBJECT_ID = "r_object_id";

	public static final String R_VERSION_LABEL = "r_version_label";

	private DfDocbaseConstants() {
	}
}
