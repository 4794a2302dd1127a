package com.brarenor.ajwf.modules.restartworkflow;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.dm.workflowstarter.PackagesSpecificationHelper;
import com.brarenor.ajwf.commons.dm.workflowstarter.WorkflowNamer;
import com.brarenor.ajwf.commons.dm.workflowstarter.WorkflowStarter;
import com.brarenor.ajwf.commons.logger.Logger;

import java.util.Map;

public final class RestartWorkflowUtil {
	private static final Logger LOGGER = new Logger(RestartWorkflowUtil.class);

	private RestartWorkflowUtil() {

	}

	/**
	 * Restarts workflow for object which ID was passed in the model. Also
	 * takes into account the flags of the model: if
	 * {@link StartWorkflowModel#isStopWorkflows()} is true then current running
	 * workflow for object should stopped. If
	 * {@link StartWorkflowModel#isUnlockObjects()} is true then all locked
	 * objects should unlocked.
	 * 
	 * @param model
	 * @param session
	 * @throws Exception
	 */
	public static void restartWorkflow(StartWorkflowModel model, IDfSession session) throws Exception {
		// No process variables are passed to the new workflow.
		restartWorkflow(model, session, null);
	}

	/**
	 * Restarts workflow for object which ID was passed in the model. Also
	 * takes into account the flags of the model: if
	 * {@link StartWorkflowModel#isStopWorkflows()} is true then current running
	 * workflow for object should stopped. If
	 * {@link StartWorkflowModel#isUnlockObjects()} is true then all locked
	 * objects should unlocked.
	 * 
	 * @param model
	 * @param session
	 * @param processVariables
	 * @throws Exception
	 */
	public static void restartWorkflow(StartWorkflowModel model, IDfSession session,
			Map<String, Object> processVariables) throws Exception {
		LOGGER.debug("Restarting workflow: " + model);
		try {

			DMSession dmSession = new DMSession(session);

			WorkflowStarter workflowStarter = new WorkflowStarter(dmSession);
			IDfId processId = workflowStarter.getProcessId(model.getProcessName());
			// The process is resolved first, so an unknown name fails before any workflow is
			// stopped or any object unlocked.
			if (processId == null) {
				throw new Exception("Cannot find process with name: " + model.getProcessName());
			}
			Map<String, String> packNamenTypes = workflowStarter.getPackageSpecNames(processId);

			WorkflowObject workflowObject = ACDC.getObject(session, new DfId(model.getObjectID()),
					WorkflowObject.class);
			if (model.isStopWorkflows()) {
				// Stopping goes by chronicle ID, so running workflows on every version are
				// stopped. Unlocking below goes by this object's own ID.
				WorkflowUtil.stopWorkflows(session, workflowObject.getChronicleId());
			}
			if (model.isUnlockObjects()) {
				WorkflowUtil.unlockObjects(session, workflowObject.getObjectId());
			}

			// Stopping and unlocking happen before the packages are built and the new workflow
			// starts. If either throws, no new workflow is started.
			Map<String, IDfSysObject> packagesSpec = PackagesSpecificationHelper.getPackagesForWorkflowObject(
					workflowObject, packNamenTypes);

			WorkflowNamer workflowNamer = WorkflowNamer.Util.createWorkflowNamer(workflowObject,
					model.getWorkflowName(), model.getProcessName());

			workflowStarter.startWorkflow(model.getProcessName(), packagesSpec, workflowNamer, processVariables);
		} catch (Exception ex) {
			LOGGER.error("Restart workflow is failed.", ex);
			throw ex;
		}
	}

}
