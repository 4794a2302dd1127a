/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A permission set.
 */
public interface IDfACL extends IDfPersistentObject {

	String getObjectName() throws DfException;
}
