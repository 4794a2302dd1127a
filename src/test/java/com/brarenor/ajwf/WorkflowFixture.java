package com.brarenor.ajwf;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;

import com.documentum.fc.client.IDfWorkflowBuilder;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfList;

/**
 * Starts workflows of the processes of 06-workflows.dql on seeded objects, and finds their workitems.
 */
public final class WorkflowFixture {

	private WorkflowFixture() {
	}

	/** Starts the process with the object in its package of this name; returns the workflow id. */
	public static String start(String processName, String packageName, String objectId) throws DfException {
		String processId = dql("select r_object_id from dm_process where object_name = '" + processName + "'");
		// The package type is read from the object itself so that addPackage gets the object's
		// actual type.
		String packageType = dql("select r_object_type from dm_sysobject where r_object_id = '" + objectId + "'");
		IDfWorkflowBuilder builder = TestRepository.session().newWorkflowBuilder(new DfId(processId));
		// The workflow has to be initialised before packages can be added to it and it is run.
		builder.initWorkflow();
		DfList ids = new DfList();
		ids.append(new DfId(objectId));
		builder.addPackage(packageName, packageType, ids);
		return builder.runWorkflow().getId();
	}

	/** The workflow's open (dormant or acquired) workitem. */
	public static String workitem(String workflowId) throws DfException {
		// Expects at least one open workitem; with none, get(0) throws instead of returning null.
		return column("select r_object_id from dmi_workitem where r_workflow_id = '" + workflowId
				+ "' and r_runtime_state in (0,1)").get(0);
	}
}
