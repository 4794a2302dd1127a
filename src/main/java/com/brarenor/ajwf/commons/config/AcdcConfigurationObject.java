package com.brarenor.ajwf.commons.config;

import java.io.File;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

/**
 * The project's configuration: an XML document kept in the repository as {@value #OBJECT_NAME} in
 * {@value #FOLDER}, read by XPath. Directories in it are local paths, relative ones taken from the
 * working directory.
 */
public class AcdcConfigurationObject {

	/**
	 * The folder and object name contain no single quote, so they go into the DQL string literals
	 * as they stand.
	 */
	static final String FOLDER = "/ACDC Support Objects";
	static final String OBJECT_NAME = "acdc_config.xml";

	private static final Logger LOGGER = new Logger(AcdcConfigurationObject.class);

	private final DOMHelper document;

	/**
	 * Loads and parses the configuration document.
	 * @throws DfException when the document is missing or cannot be parsed
	 */
	public AcdcConfigurationObject(IDfSession session) throws DfException {
		// The qualification names both the object and its folder, so a document of the same name
		// in another folder is not picked up.
		IDfSysObject config = (IDfSysObject) session.getObjectByQualification("dm_document where object_name = '" + OBJECT_NAME
				+ "' and FOLDER('" + FOLDER + "')");
		if (config == null) {
			throw new DfException("Configuration document " + FOLDER + "/" + OBJECT_NAME + " not found");
		}
		Document parsed = DOMHelper.parse(config.getContent());
		if (parsed == null) {
			throw new DfException("Configuration document " + FOLDER + "/" + OBJECT_NAME + " cannot be read");
		}
		document = new DOMHelper(parsed);
	}

	/**
	 * @param xpath e.g. "/config/WorkflowSupervisor"
	 * @return the trimmed text of the node the XPath selects, null when it selects none
	 */
	public String getValue(String xpath) throws DfException {
		try {
			Node node = document.selectSingleNode(xpath);
			// getTextContent joins the text of all descendants, so an element with child elements
			// yields their text run together. Trimming means a value of only spaces reads as "".
			return node == null ? null : node.getTextContent().trim();
		} catch (TransformerException e) {
			throw new DfException("Bad configuration XPath " + xpath + ": " + e.getMessage());
		}
	}

	/**
	 * @return the local directory for temporary files (exported jobsheets, ...); created when missing
	 */
	public String getTempDir() throws DfException {
		return getDirectory("/config/TempDir");
	}

	/**
	 * @return the local directory where uploaded files wait to be taken in; created when missing
	 */
	public String getContentStagingDir() throws DfException {
		return getDirectory("/config/ContentStagingDir");
	}

	/**
	 * @return the directory the XPath names, created when missing
	 * @throws DfException when the configuration names none
	 */
	protected String getDirectory(String xpath) throws DfException {
		String path = getValue(xpath);
		// Since getValue trims, an element holding only whitespace counts as unset here.
		if (path == null || path.isEmpty()) {
			throw new DfException("No directory configured at " + xpath);
		}
		File dir = new File(path);
		// isDirectory is tested first because mkdirs returns false for a directory that already
		// exists. A failed mkdirs is only logged, and the path is still returned.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			LOGGER.error("Cannot create directory " + dir.getAbsolutePath());
		}
		// The configured string is returned, not the absolute path. A relative path stays relative
		// to the working directory.
		return path;
	}
}
