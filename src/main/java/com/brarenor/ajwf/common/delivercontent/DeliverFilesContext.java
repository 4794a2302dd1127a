package com.brarenor.ajwf.common.delivercontent;

import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;

/**
 * What one content delivery is about: the workflow object (article or issue) whose files are
 * delivered, and the stage they are delivered for.
 */
public class DeliverFilesContext {

	/**
	 * Neither value is checked for null; DeliveryForge uses both from create() on.
	 */
	private final WorkflowObject workFlowObject;
	private final Stage stage;

	public DeliverFilesContext(WorkflowObject workFlowObject, Stage stage) {
		this.workFlowObject = workFlowObject;
		this.stage = stage;
	}

	public WorkflowObject getWorkFlowObject() {
		return workFlowObject;
	}

	public Stage getStage() {
		return stage;
	}
}
