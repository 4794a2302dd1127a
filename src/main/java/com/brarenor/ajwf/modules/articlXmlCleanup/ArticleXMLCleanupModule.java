/*
 * Runs article XML cleanup through the inherited execute, binding the article id to a
 * CleanupAction for a plain cleanup or to a CleanupActionESM that also carries the EsmFile.
 */
package com.brarenor.ajwf.modules.articlXmlCleanup;

import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class ArticleXMLCleanupModule extends ActionBasedModule {

	public void cleanUpXml(IDfId articleId, String cleanUpMode) throws Exception {
		execute(new CleanupAction(cleanUpMode), articleId);

	}
	
	
	public void UpdateESMForAddDelete(IDfId articleId, String cleanUpMode, EsmFile esm) throws Exception {
		execute(new CleanupActionESM(cleanUpMode, esm), articleId);

	}

}
