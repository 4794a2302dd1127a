package com.brarenor.ajwf.modules.delivercontent.context;

import java.util.List;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.delivercontent.DeliverFilesContext;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.JavaActivityResult;

/**
 * The content delivery activity's entry point: delivers the workflow object (article or issue) its
 * workitem's workflow carries, for the object's current stage.
 */
public class DeliverContent extends DfSingleDocbaseModule {

	private static final Logger LOGGER = new Logger(DeliverContent.class);

	/**
	 * Builds the delivery context from the workitem's package and runs
	 * {@link PerformDelivery#deliverContent}; a failed delivery is registered on the workitem and
	 * reported in the result.
	 * @throws DfException when the workitem does not exist, or its workflow carries no article or issue
	 */
	public JavaActivityResult deliverContent(IDfId workitemId) throws DfException {
		IDfSession session = getSession();
		try {
			// The cast means an id of some other object type fails with a ClassCastException, not
			// a DfException.
			IDfId workflowId = ((IDfWorkitem) session.getObject(workitemId)).getWorkflowId();
			List<WorkflowObject> wfObjects = ACDC.get(session).getObjectsByQualification("dm_sysobject where r_object_id in "
					+ "(select r_component_id from dmi_package where r_workflow_id = '" + workflowId.getId() + "')", WorkflowObject.class);
			if (wfObjects.isEmpty()) {
				throw new DfException("The workflow " + workflowId + " carries no article or issue");
			}
			// Only the first object found is delivered. Any other object the workflow carries is
			// not delivered by this call.
			WorkflowObject wfObject = wfObjects.get(0);
			LOGGER.debug("Delivering [{0}] for workitem [{1}]", new Object[] { wfObject.getObjectName(), workitemId });
			// The stage is read from the object here, so delivery follows the stage the object has
			// at this moment.
			return PerformDelivery.deliverContent(session, new DeliverFilesContext(wfObject, wfObject.getStage()), workitemId);
		} finally {
			// Released in finally, so the session is given back even when the lookup or the
			// delivery throws.
			releaseSession(session);
		}
	}
}
