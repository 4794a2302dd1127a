/*
 * Module action that runs the EsmFile-aware XML cleanup only while the article's current stage
 * folder has the PERFORM_PROOF task type. It loads the article through ACDC with the supplied
 * session and reads the stage's task type. It then either calls ArticleXMLCleanup.updateArticleXML
 * with the stored mode and EsmFile or only logs a skip; both paths return null.
 */
package com.brarenor.ajwf.modules.articlXmlCleanup;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.common.delivercontent.cleanup.ArticleXMLCleanup;
import com.brarenor.ajwf.commons.deliveryarchive.TaskType;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ModuleAction;

public class CleanupActionESM implements ModuleAction<IDfId, Void> {

	private final String cleanUpMode;
	private final EsmFile esm;

	public CleanupActionESM(String cleanUpMode, EsmFile esm) {
		this.cleanUpMode = cleanUpMode;
		this.esm = esm;
	}

	@Override
	public Void execute(IDfSession session, IDfId articleId) throws Exception {
		Article article = ACDC.get(session).getObject(articleId, Article.class);
		StageFolder stage = article.getcurrentStageFolder();

		if (stage.getStage().getTaskType().equals(TaskType.PERFORM_PROOF)) {
			LOGGER.debug("UpdateESMForAddDelete for PerformProof");
			ArticleXMLCleanup.updateArticleXML(articleId, cleanUpMode, esm, session);
		} else {
			// Reached for every task type other than PERFORM_PROOF.
			LOGGER.debug("UpdateESMForAddDelete skipping for PrepareContent");
		}
		return null;
	}

	// Logger instance
	private static final Logger LOGGER = new Logger(CleanupActionESM.class);
}
