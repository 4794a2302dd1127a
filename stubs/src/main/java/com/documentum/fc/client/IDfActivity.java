/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * An activity of a workflow template.
 */
public interface IDfActivity extends IDfPersistentObject {

	String getObjectName() throws DfException;
}
