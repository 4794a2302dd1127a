/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

/**
 * Base class of the vendor's sysobject type classes; the project only extends it for its constants.
 */
public class DfSysObject {

	public DfSysObject() {
	}
}
