/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;

/**
 * Starts a workflow of a process: init, then packages, then run.
 */
public interface IDfWorkflowBuilder {

	/** Creates the dormant workflow. */
	IDfId initWorkflow() throws DfException;

	/** The workflow, to name it or set its variables before it runs. */
	IDfWorkflow getWorkflow() throws DfException;

	IDfId getWorkflowId() throws DfException;

	/** Adds a package of the process's package definition of this name. */
	IDfId addPackage(String packageName, String packageType, IDfList componentIds) throws DfException;

	/** Runs the workflow: its first activity gets a workitem and a queue item. */
	IDfId runWorkflow() throws DfException;
}
