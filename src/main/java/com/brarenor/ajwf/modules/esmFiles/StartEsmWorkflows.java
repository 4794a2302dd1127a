/*
 * Starts the workflows for an article's current stage folder. If the stage has no ESM files, it
 * goes straight to content delivery. Otherwise it starts one ESM processing workflow per ESM file.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.dm.workflowstarter.WorkflowStarter;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StartEsmWorkflows implements ModuleAction<IDfId, Void> {

	@Override
	public Void execute(IDfSession session, IDfId param) throws Exception {
		Article article = ACDC.get(session).getObject(param, Article.class);
		StageFolder stage = article.getcurrentStageFolder();
		List<EsmFile> esmFiles = stage.getEsmFiles();
		if(esmFiles.size()==0) {
			StartContentDeliveryWorkFlowIFrequired ws = new StartContentDeliveryWorkFlowIFrequired();
			// With no ESM files there is nothing to wait for, so content delivery starts at once
			// without the completed-action check.
			ws.startWorkflow(session, stage.getArticle());
		}else {
			for (EsmFile esm : esmFiles) {
				Map<String, IDfSysObject> spec = new HashMap<String, IDfSysObject>();
				// Each workflow gets a single package, "esm_file", holding just the one ESM.
				spec.put("esm_file", esm);
				String processName = "ESM Processing for Content Delivery";
				WorkflowStarter ws = new WorkflowStarter(session);
				ws.startWorkflow(processName, spec, esm);

			}
		}

		return null;
	}

}
