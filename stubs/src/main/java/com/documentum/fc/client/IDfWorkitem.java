/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;

/**
 * A task of a running workflow.
 */
public interface IDfWorkitem extends IDfPersistentObject {

	IDfActivity getActivity() throws DfException;
}
