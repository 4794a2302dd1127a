/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * An item of a user's inbox.
 */
public interface IDfQueueItem extends IDfPersistentObject {

	String getTaskState() throws DfException;
}
