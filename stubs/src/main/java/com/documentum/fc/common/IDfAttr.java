/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.common;

/**
 * One attribute (column) of an object or a query result.
 */
public interface IDfAttr {

	String getName();
}
