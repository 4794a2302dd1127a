/*
 * Destroys a given list of ESM files belonging to a stage folder. When the stage's task type is
 * PERFORM_PROOF, each file's entry is first removed from the article XML. The stage's remaining
 * ESM files are then resequenced once.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.delivercontent.cleanup.ArticleXMLCleanup;
import com.brarenor.ajwf.commons.deliveryarchive.TaskType;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.List;

public class DestroyEsmFiles implements ModuleAction<IDfId, Void>{

	/**
	 * The ids to destroy are fixed at construction, and execute receives only the stage folder id.
	 */
	private final List<IDfId> esmIds;

	public DestroyEsmFiles(List<IDfId> esmIds) {
		this.esmIds = esmIds;
	}

	public Void execute(IDfSession session, IDfId stageFolderId)	throws Exception {

		StageFolder stage = ACDC.get(session).getObject(stageFolderId, StageFolder.class);
		
		IDfId articleId = stage.getArticle().getObjectId();

		for (IDfId esmId : esmIds) {
			
			EsmFile esm = ACDC.get(session).getObject(esmId, EsmFile.class);
			LOGGER.debug("ESM Destroying["+esm.getObjectName()+"] stage["+stage.getStage()+"]");
					
			// need delete record from ESM XML.
			if (stage.getStage().getTaskType().equals(TaskType.PERFORM_PROOF)) {
				// This runs before destroyAllVersions, so the ESM object still exists when its
				// record is removed.
				ArticleXMLCleanup.updateArticleXML(articleId, "ESM_DELETE", esm, session);
			}
			
			esm.destroyAllVersions();
			
			LOGGER.debug("ESM Destroyed successfully");
		}
		
		// Resequencing runs once after the loop, even when the id list is empty.
		stage.reSequenceEsmFiles();
		
		LOGGER.debug("Resequencing done successfully");
		return null;
	}

	private static final Logger LOGGER = new Logger(DestroyEsmFiles.class);
}
