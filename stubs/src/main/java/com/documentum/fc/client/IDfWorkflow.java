/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * A workflow: an instance of a process; runtime state 0 dormant, 1 running, 2 finished, 3 halted, 4 terminated.
 */
public interface IDfWorkflow extends IDfPersistentObject {

	String getObjectName() throws DfException;

	int getRuntimeState() throws DfException;

	void abort() throws DfException;

	IDfId getProcessId() throws DfException;

	/** Sets a process variable. */
	void setPrimitiveObjectValue(String name, Object value) throws DfException;
}
