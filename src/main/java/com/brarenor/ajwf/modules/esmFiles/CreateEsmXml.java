/*
 * Builds an ESM XML document from an article's current stage folder and stores it as a new
 * dm_document under the ACDC Support Objects folder, returning the new object id. This module gets
 * its own session. One finally block releases that session and removes the scratch directory below
 * the work directory.
 */
package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.brarenor.ajwf.common.delivercontent.util.DeliverFilesConfigurationObject;
import com.brarenor.ajwf.common.xmlstructure.builder.ESMXmlBuilder;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.brarenor.ajwf.commons.xml.DOMHelper;

import java.io.File;

public class CreateEsmXml extends DfSingleDocbaseModule {

	public String createEsmXmlFile(String strArticleFolderId) throws Exception {
		LOGGER.debug("createEsmXmlFile :: article folder id : "+strArticleFolderId);
		IDfSession session =  this.getSession();
		final String ESM_DIR_PREFIX = "esm";
		File tempDir = null;
		try {
			Article article = ACDC.getObject(session, new DfId(strArticleFolderId), Article.class);
			ESMXmlBuilder esmXmlBuilder = new ESMXmlBuilder("ESM");
			esmXmlBuilder.buildXml(article.getcurrentStageFolder());
			
			DeliverFilesConfigurationObject configObj = new DeliverFilesConfigurationObject(session);
			File configWorkDir = new File(configObj.getWorkDirectory());
			tempDir = new File(configWorkDir, ESM_DIR_PREFIX + "_" + article.getObjectName());
			FileHelper.createDirectory(tempDir);
			
			// No extension is appended, so the file name and the document name are the article
			// name with "Article" replaced by "Article_ESM": Article_42 becomes Article_ESM_42.
			File esmXmlFile = new File(tempDir, article.getObjectName().replace("Article", "Article_ESM"));
			DOMHelper.write(esmXmlBuilder.getDOMHelper().getDocument(), esmXmlFile);
			
			return createESMXmlObject(esmXmlFile, article, session);
		} finally {
			// tempDir is still null if the failure comes before the directory is assigned.
			FileHelper.deleteRecursive(tempDir);
			releaseSession(session);
		}
	}
	
	private String createESMXmlObject(File esmXmlFile, Article article, IDfSession session) throws DfException {
		try {
			IDfDocument document = (IDfDocument)session.newObject("dm_document");
			document.setObjectName(esmXmlFile.getName());		
			// No content type is set before setFile here, whereas ESMHelper sets xml.
			document.setFile(esmXmlFile.getAbsolutePath());
			document.link("/ACDC Support Objects");
			document.save();			
			LOGGER.debug("createESMXmlObject temporary object id : "+document.getObjectId().getId());
			return document.getObjectId().getId();
		} catch (DfException e) {
			// DFC errors are logged with their stack trace and rethrown unchanged.
			LOGGER.error(e.getStackTraceAsString());
			throw e;
		}
	}
	
	protected static final Logger LOGGER = new Logger(CreateEsmXml.class);
		
}
