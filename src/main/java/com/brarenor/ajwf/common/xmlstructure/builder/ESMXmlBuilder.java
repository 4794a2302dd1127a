package com.brarenor.ajwf.common.xmlstructure.builder;

import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.common.DfException;

/**
 * Builds the ESM XML of a stage folder: a root element of the given name with one ESMFile element
 * per ESM file of the stage, by sequence number, e.g.
 *
 * <pre>
 * &lt;ESM ArticleName="ABC_2024_123_Article" Stage="PerformProof" Count="1"&gt;
 *   &lt;ESMFile SequenceNo="1" FileName="ABC_2024_123_Article_ESM1.mp4" Action="ADD" VideoId="" Format="mpeg4"/&gt;
 * &lt;/ESM&gt;
 * </pre>
 */
public class ESMXmlBuilder {

	public static final String ESM_FILE = "ESMFile";
	public static final String SEQUENCE_NO = "SequenceNo";

	private static final Logger LOGGER = new Logger(ESMXmlBuilder.class);

	private final String rootName;
	/**
	 * Null until buildXml runs; each later call replaces the previous document.
	 */
	private Document document;

	/**
	 * @param rootName the name of the root element, e.g. "ESM"
	 */
	public ESMXmlBuilder(String rootName) {
		this.rootName = rootName;
	}

	public void buildXml(StageFolder stage) throws DfException, ParserConfigurationException {
		document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = document.createElement(rootName);
		document.appendChild(root);
		root.setAttribute("ArticleName", stage.getArticle().getObjectName());
		root.setAttribute("Stage", stage.getStage().getStageNameAsString());
		List<EsmFile> esmFiles = stage.getEsmFiles();
		// Count always equals the number of ESMFile children. A stage with no ESM files gives
		// Count="0" and an empty root.
		root.setAttribute("Count", String.valueOf(esmFiles.size()));
		for (EsmFile esm : esmFiles) {
			root.appendChild(createEsmFileElement(document, esm));
		}
		LOGGER.debug("ESM XML of [{0}] holds {1} file(s)", new Object[] { stage.getFolderPath(0), esmFiles.size() });
	}

	/**
	 * @return the document built by {@link #buildXml(StageFolder)}
	 */
	public DOMHelper getDOMHelper() {
		// Before buildXml has run, the document passed here is null.
		return new DOMHelper(document);
	}

	/**
	 * @return a new ESMFile element describing the ESM file, owned by the document
	 */
	public static Element createEsmFileElement(Document document, EsmFile esm) throws DfException {
		Element element = document.createElement(ESM_FILE);
		element.setAttribute(SEQUENCE_NO, String.valueOf(esm.getInt("sequence_no")));
		element.setAttribute("FileName", esm.getObjectName());
		element.setAttribute("Action", esm.getString("action"));
		element.setAttribute("VideoId", esm.getString("video_id"));
		element.setAttribute("Format", esm.getContentType());
		return element;
	}
}
