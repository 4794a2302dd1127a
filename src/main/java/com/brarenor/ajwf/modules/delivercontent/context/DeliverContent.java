package com.brarenor.ajwf.modules.delivercontent.context;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfEnumeration;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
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
	 * @throws DfException when the id is not a workitem, or its workflow carries no article or issue
	 */
	public JavaActivityResult deliverContent(IDfId workitemId) throws DfException {
		IDfSession session = getSession();
		try {
			IDfPersistentObject object = session.getObject(workitemId);
			if (!"dmi_workitem".equals(object.getTypeName())) {
				throw new DfException("Object " + workitemId + " is not a workitem");
			}
			IDfWorkitem workitem = (IDfWorkitem) object;
			WorkflowObject wfObject = workflowObjectOf(session, workitem.getWorkflowId());
			LOGGER.debug("Delivering [{0}] for workitem [{1}]", new Object[] { wfObject.getObjectName(), workitemId });
			DeliverFilesContext context = new DeliverFilesContext(wfObject, wfObject.getStage());
			return PerformDelivery.deliverContent(session, context, workitemId);
		} finally {
			releaseSession(session);
		}
	}

	/**
	 * @return the first package component of the workflow that is an article or an issue
	 */
	private static WorkflowObject workflowObjectOf(IDfSession session, IDfId workflowId) throws DfException {
		IDfEnumeration packages = session.getObjectsByQuery("select r_object_id from dmi_package where r_workflow_id = '"
				+ workflowId.getId() + "' order by r_object_id", "dmi_package");
		while (packages.hasMoreElements()) {
			IDfPersistentObject pkg = (IDfPersistentObject) packages.nextElement();
			for (int i = 0; i < pkg.getValueCount("r_component_id"); i++) {
				WorkflowObject wfObject = ACDC.get(session).getObject(
						new DfId(pkg.getRepeatingString("r_component_id", i)), WorkflowObject.class);
				if (wfObject != null) {
					return wfObject;
				}
			}
		}
		throw new DfException("The workflow " + workflowId + " carries no article or issue");
	}
}
