package com.brarenor.ajwf.commons.dm.workflowstarter;

import java.util.LinkedHashMap;
import java.util.Map;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfWorkflow;
import com.documentum.fc.client.IDfWorkflowBuilder;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Starts workflows of processes found by name: the workflow is named, given its process variables
 * and packages, then run.
 */
public class WorkflowStarter {

	private static final Logger LOGGER = new Logger(WorkflowStarter.class);

	private final IDfSession session;

	public WorkflowStarter(IDfSession session) {
		this.session = session;
	}

	public WorkflowStarter(DMSession session) {
		this(session.getDfcSession());
	}

	/**
	 * @return the id of the process of this name, or null when there is none
	 */
	public IDfId getProcessId(String processName) throws DfException {
		IDfPersistentObject process = session.getObjectByQualification("dm_process where object_name = '"
				+ String.valueOf(processName).replace("'", "''") + "'");
		return process == null ? null : process.getObjectId();
	}

	/**
	 * @return the process's package definitions: package name to package type, in their order
	 */
	public Map<String, String> getPackageSpecNames(IDfId processId) throws DfException {
		IDfPersistentObject process = session.getObject(processId);
		Map<String, String> specs = new LinkedHashMap<String, String>();
		// r_package_name and r_package_type are parallel repeating attributes: value i of one
		// belongs with value i of the other.
		for (int i = 0; i < process.getValueCount("r_package_name"); i++) {
			// If a package name repeats, the map keeps the last type for it.
			specs.put(process.getRepeatingString("r_package_name", i), process.getRepeatingString("r_package_type", i));
		}
		return specs;
	}

	/**
	 * Starts the process on an object that is not a workflow object (e.g. an ESM file); the workflow
	 * is named "&lt;object name&gt; - &lt;process name&gt;".
	 * @return the id of the running workflow
	 */
	public IDfId startWorkflow(String processName, Map<String, IDfSysObject> packages, IDfSysObject workObject)
			throws DfException {
		// The name is worked out once, before the process is looked up.
		final String name = WorkflowNamer.Util.name(workObject.getObjectName(), processName);
		return startWorkflow(processName, packages, new WorkflowNamer() {
			@Override
			public String getWorkflowName() {
				return name;
			}
		}, null);
	}

	/**
	 * Starts the process on the workflow object, named from the object and the process.
	 * @return the id of the running workflow
	 */
	public IDfId startWorkflow(String processName, Map<String, IDfSysObject> packages, WorkflowObject workflowObject,
			Map<String, Object> processVariables) throws DfException {
		return startWorkflow(processName, packages,
				WorkflowNamer.Util.createWorkflowNamer(workflowObject, null, processName), processVariables);
	}

	/**
	 * Starts the process: each package gets the object mapped to its name with the type the process
	 * defines for it.
	 * @param processVariables may be null
	 * @return the id of the running workflow
	 * @throws DfException when there is no process of this name, or a package is not one of the process
	 */
	public IDfId startWorkflow(String processName, Map<String, IDfSysObject> packages, WorkflowNamer namer,
			Map<String, Object> processVariables) throws DfException {
		IDfId processId = getProcessId(processName);
		if (processId == null) {
			throw new DfException("Cannot find process with name: " + processName);
		}
		Map<String, String> specs = getPackageSpecNames(processId);
		IDfWorkflowBuilder builder = session.newWorkflowBuilder(processId);
		// This creates the workflow that getWorkflow returns, so it has to come before the naming.
		builder.initWorkflow();
		IDfWorkflow workflow = builder.getWorkflow();
		String workflowName = namer.getWorkflowName();
		workflow.setString("object_name", workflowName);
		// The name is saved before any variable is set or any package is added.
		workflow.save();
		// A null map sets no variables.
		if (processVariables != null) {
			for (Map.Entry<String, Object> variable : processVariables.entrySet()) {
				workflow.setPrimitiveObjectValue(variable.getKey(), variable.getValue());
			}
		}
		for (Map.Entry<String, IDfSysObject> pkg : packages.entrySet()) {
			IDfList components = new DfList();
			// Each package carries exactly one component, the id of the mapped object.
			components.append(pkg.getValue().getObjectId());
			// specs.get returns null for a name the process does not define, and addPackage is
			// then given that null type.
			builder.addPackage(pkg.getKey(), specs.get(pkg.getKey()), components);
		}
		// The packages must all be added before this call, because the running workflow is started
		// here.
		IDfId workflowId = builder.runWorkflow();
		LOGGER.debug("Started workflow [{0}] ({1}) of process [{2}]", new Object[] { workflowName, workflowId, processName });
		return workflowId;
	}
}
