/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * A running workflow.
 */
public interface IDfWorkflow extends IDfPersistentObject {

	String getObjectName() throws DfException;

	int getRuntimeState() throws DfException;

	void abort() throws DfException;

	IDfId getProcessId() throws DfException;
}
