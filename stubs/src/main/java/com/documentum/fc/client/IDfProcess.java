/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A workflow template.
 */
public interface IDfProcess extends IDfPersistentObject {

	String getObjectName() throws DfException;
}
