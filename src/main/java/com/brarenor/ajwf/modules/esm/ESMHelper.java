/*
 * Builds an ESM XML document from an article's current stage folder and stores it in the
 * repository as a new dm_document, returning that document's object id. The XML is first written
 * to a scratch directory below the configured delivery work directory and imported from there. The
 * directory is removed afterwards whether or not the import succeeded. The session comes from the
 * caller and is not released here.
 */
package com.brarenor.ajwf.modules.esm;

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

public class ESMHelper {

	public String createESMXML(String strArticleFolderId, IDfSession session) throws Exception {

		final String ESM_DIR_PREFIX = "esm";
		File tempDir = null;

		Article article = ACDC.getObject(session, new DfId(strArticleFolderId), Article.class);

		ESMXmlBuilder esmXmlBuilder = new ESMXmlBuilder("ESM");
		esmXmlBuilder.buildXml(article.getcurrentStageFolder());

		DeliverFilesConfigurationObject configObj = new DeliverFilesConfigurationObject(session);
		File configWorkDir = new File(configObj.getWorkDirectory());
		// The directory name is "esm_" plus the article object name, so an article named
		// Article_42 uses esm_Article_42.
		tempDir = new File(configWorkDir, ESM_DIR_PREFIX + "_" + article.getObjectName());
		FileHelper.createDirectory(tempDir);

		try {
			// String.replace substitutes every occurrence of "Article", so Article_42 gives
			// Article_ESM_42.xml.
			File esmXmlFile = new File(tempDir, article.getObjectName().replace("Article", "Article_ESM") + ".xml");
			DOMHelper.write(esmXmlBuilder.getDOMHelper().getDocument(), esmXmlFile);

			LOGGER.debug("ESM file : " + esmXmlFile.getAbsolutePath());
			return createESMXmlObject(esmXmlFile, article, session);
		} finally {
			// This runs on success and on failure. Because the directory is created before the
			// try, a failure while creating it skips this cleanup.
			FileHelper.deleteRecursive(tempDir);
		}
	}

	private String createESMXmlObject(File esmXmlFile, Article article, IDfSession session) throws DfException {
		try {
			IDfDocument document = (IDfDocument) session.newObject("dm_document");
			document.setObjectName(esmXmlFile.getName());
			document.setContentType("xml");
			document.setFile(esmXmlFile.getAbsolutePath());
			// The document is linked into the Temp folder under ACDC Support Objects. DFC errors
			// are logged with their stack trace and rethrown unchanged.
			document.link("/ACDC Support Objects/Temp");
			document.save();
			LOGGER.debug("createESMXmlObject temporary object id : " + document.getObjectId().getId());
			return document.getObjectId().getId();
		} catch (DfException e) {
			LOGGER.error(e.getStackTraceAsString());
			throw e;
		}

	}
	
	private static Logger LOGGER = new Logger(ESMHelper.class);
}
