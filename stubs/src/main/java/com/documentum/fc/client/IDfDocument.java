/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

/**
 * A document.
 */
public interface IDfDocument extends IDfSysObject {
}
