/*
 * Starts the content delivery workflow for an article once every ESM file in its stage folder has
 * reached the processing-completed action. execute goes from the given ESM file to its stage
 * folder and returns without doing anything if any sibling ESM carries another action.
 * startWorkflow is public and is also called directly by StartEsmWorkflows when a stage has no ESM
 * files.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.dm.workflowstarter.PackagesSpecificationHelper;
import com.brarenor.ajwf.commons.dm.workflowstarter.WorkflowStarter;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.List;
import java.util.Map;

public class StartContentDeliveryWorkFlowIFrequired implements ModuleAction<IDfId, Void> {

	@Override
	public Void execute(IDfSession session, IDfId param) throws Exception {
		EsmFile esmFileObj = ACDC.get(session).getObject(param, EsmFile.class);
		StageFolder stageObj = esmFileObj.getStageFolder();
		List<EsmFile> esmFiles = stageObj.getEsmFiles();
		Article articleObj = stageObj.getArticle();
		
		// An empty ESM list passes this check, so the workflow is started.
		for (EsmFile item : esmFiles) {
			// getString("action") is called on each item, so an ESM whose action is unset fails
			// here with an exception.
			if (!item.getString("action").equals(ESMActions.ESM_PR_COMPLETED.getESMStateName())) {
				return null;
			}
		}
		startWorkflow(session, articleObj);

		return null;
	}
	
		public void startWorkflow(IDfSession session, Article articleObj) throws Exception {
			// Only STAGE_200 selects the Stage 200 process; every other stage gets the Stage 300
			// process.
			String processName = articleObj.getStage().equals(Stage.STAGE_200) ? "AJWF Content Delivery - Stage 200"
					: "AJWF Content Delivery - Stage 300";

			WorkflowStarter workflowStarter = new WorkflowStarter(session);
			IDfId processId = workflowStarter.getProcessId(processName);

			if (processId == null) {
				// Stops before any workflow object is built if the process is not in the
				// repository.
				throw new Exception("Cannot find process with name: " + processName);
			}

			Map<String, String> packNames = workflowStarter.getPackageSpecNames(processId);
			// Fills the process's package slots from the article, keyed by the package names just
			// read.
			Map<String, IDfSysObject> spec = PackagesSpecificationHelper.getPackagesForWorkflowObject(articleObj, packNames);
			WorkflowStarter ws = new WorkflowStarter(session);

			ws.startWorkflow(processName, spec, articleObj, null);
		}

	

}
