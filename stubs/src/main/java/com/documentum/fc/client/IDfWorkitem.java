/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;

/**
 * A task of a running workflow: the activity it stands at, its performer and state (0 dormant, 1 acquired,
 * 2 finished).
 */
public interface IDfWorkitem extends IDfPersistentObject {

	IDfActivity getActivity() throws DfException;

	IDfId getWorkflowId() throws DfException;

	int getActSeqno() throws DfException;

	String getPerformerName() throws DfException;

	IDfId getQueueItemId() throws DfException;

	/** The session's user takes the task. */
	void acquire() throws DfException;

	/** Finishes the task: the workflow moves on to its next activity, or ends after the last. */
	void complete() throws DfException;

	/** Hands the task to another user or group. */
	void delegateTask(String performer) throws DfException;

	/** Adds a package of these objects to the workflow at this task's activity. */
	IDfId addPackage(String packageName, String packageType, IDfList componentIds) throws DfException;

	/** Removes the workflow's packages of this name. */
	void removePackage(String packageName) throws DfException;
}
