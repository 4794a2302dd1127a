/*
 * Runs a content delivery for a workflow object as one step of a Java workflow activity and
 * reports the outcome through a JavaActivityResult rather than throwing. A DeliveryForge built
 * from the delivery context and an archive packer is driven through its lifecycle calls in a fixed
 * order. Any failure is logged and handed to the activity error handler together with the work
 * item id.
 */
package com.brarenor.ajwf.modules.delivercontent.context;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.delivercontent.DeliverFilesContext;
import com.brarenor.ajwf.common.delivercontent.DeliveryForge;
import com.brarenor.ajwf.commons.dm.util.zip.ArchiveDeliveryPacker;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.JavaActivityResult;
import com.brarenor.ajwf.util.activity.JavaActivityErrorHandler;
import com.brarenor.ajwf.util.activity.WorkflowExecutionContext;

public class PerformDelivery {

	private static final Logger LOGGER = new Logger(PerformDelivery.class);
	private static final String ISSUE_OBJECT = "issue_folder";

	public static JavaActivityResult deliverContent(IDfSession session, DeliverFilesContext context, IDfId workitemId) throws DfException {
		JavaActivityResult result = new JavaActivityResult();

		try {

			LOGGER.debug("DeliverContent started for "+" object["+context.getWorkFlowObject().getObjectName()+"]");
			// Each step runs only if the one before it returned normally. An exception in any of
			// them skips the rest, including cleanup.
			DeliveryForge forge = new DeliveryForge(context, new ArchiveDeliveryPacker());
			forge.create();
			forge.init();
			forge.pack();
			forge.send();			
			forge.cleanup();
			forge.finalizeDelivery();

		} catch (Exception e) {
			LOGGER.error("Failed to do ''Deliver files For Workflow Object ["+context.getWorkFlowObject().getObjectName()+"] "+context.getStage().name()+"'' action.",e);
			JavaActivityErrorHandler.processError(result, e, new WorkflowExecutionContext(workitemId,context.getWorkFlowObject()), session);
		}
		return result;
	}
}
