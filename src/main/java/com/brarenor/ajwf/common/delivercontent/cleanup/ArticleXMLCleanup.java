package com.brarenor.ajwf.common.delivercontent.cleanup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.brarenor.ajwf.common.xmlstructure.builder.ESMXmlBuilder;
import com.brarenor.ajwf.commons.Exception.TooManyObjectsException;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.Folder;
import com.brarenor.ajwf.commons.dm.logic.ItemType;
import com.brarenor.ajwf.commons.dm.logic.StageFolder;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * Cleans up the article XML: the single XMLWithBody item in the work folder of the article's
 * current stage. A change is checked in as a new CURRENT version; no change, no new version.
 * <p>
 * The ESM files are listed in the article XML in one ESM element, the last child of the root, with
 * an ESMFile element per file as in the ESM XML ({@link ESMXmlBuilder}). Modes:
 * <ul>
 * <li>{@code ESM_ADD} (with an ESM file): adds the file's entry, replacing one of the same
 * sequence number;</li>
 * <li>{@code ESM_DELETE} (with an ESM file): removes the entry of the file's sequence number;</li>
 * <li>{@code ESM}: lists the ESM files the current stage has now;</li>
 * <li>{@code COMMENTS}: removes comments and processing instructions;</li>
 * <li>{@code ALL}, or no mode: ESM and COMMENTS.</li>
 * </ul>
 * An ESM element left without entries is removed.
 */
public final class ArticleXMLCleanup {

	public static final String MODE_ESM_ADD = "ESM_ADD";
	public static final String MODE_ESM_DELETE = "ESM_DELETE";
	public static final String MODE_ESM = "ESM";
	public static final String MODE_COMMENTS = "COMMENTS";
	public static final String MODE_ALL = "ALL";

	private static final String ESM = "ESM";
	private static final Logger LOGGER = new Logger(ArticleXMLCleanup.class);

	private ArticleXMLCleanup() {
	}

	/**
	 * Cleans up the article XML in the mode ESM, COMMENTS or ALL (also when the mode is null or
	 * empty).
	 * @throws IllegalArgumentException for another mode
	 */
	public static void updateArticleXML(IDfId articleId, String cleanUpMode, IDfSession session) throws Exception {
		String mode = cleanUpMode == null || cleanUpMode.trim().isEmpty() ? MODE_ALL : cleanUpMode.trim();
		if (!MODE_ESM.equals(mode) && !MODE_COMMENTS.equals(mode) && !MODE_ALL.equals(mode)) {
			throw new IllegalArgumentException("Unknown article XML cleanup mode [" + cleanUpMode + "]");
		}
		update(articleId, mode, null, session);
	}

	/**
	 * Adds (ESM_ADD) or removes (ESM_DELETE) the ESM file's entry in the article XML.
	 * @throws IllegalArgumentException for another mode, or no ESM file
	 */
	public static void updateArticleXML(IDfId articleId, String cleanUpMode, EsmFile esm, IDfSession session) throws Exception {
		if (!MODE_ESM_ADD.equals(cleanUpMode) && !MODE_ESM_DELETE.equals(cleanUpMode)) {
			throw new IllegalArgumentException("Unknown ESM cleanup mode [" + cleanUpMode + "]");
		}
		if (esm == null) {
			throw new IllegalArgumentException("No ESM file given for " + cleanUpMode);
		}
		update(articleId, cleanUpMode, esm, session);
	}

	private static void update(IDfId articleId, String mode, EsmFile esm, IDfSession session) throws Exception {
		Article article = ACDC.get(session).getObject(articleId, Article.class);
		if (article == null) {
			throw new DfException("No article with id " + articleId);
		}
		IDfSysObject articleXml = getArticleXml(article, session);
		File exportedXml = new File(new AcdcConfigurationObject(session).getTempDir(), articleXml.getObjectId().getId() + "_"
				+ articleXml.getObjectName());
		try {
			articleXml.getFile(exportedXml.getAbsolutePath());
			Document document = new DOMHelper(exportedXml).getDocument();
			boolean changed;
			if (MODE_ESM_ADD.equals(mode)) {
				changed = addEntry(document, esm);
			} else if (MODE_ESM_DELETE.equals(mode)) {
				changed = removeEntry(document, esm.getInt("sequence_no"));
			} else {
				changed = false;
				if (!MODE_COMMENTS.equals(mode)) {
					changed |= listEsmFiles(document, article.getcurrentStageFolder());
				}
				if (!MODE_ESM.equals(mode)) {
					changed |= removeCommentsAndInstructions(document);
				}
			}
			if (!changed) {
				LOGGER.debug("Article XML [{0}] unchanged by {1}", new Object[] { articleXml.getObjectName(), mode });
				return;
			}
			removeEmptyEsmElement(document);
			DOMHelper.write(document, exportedXml);
			if (!articleXml.isCheckedOut()) {
				articleXml.checkout();
			}
			articleXml.setFile(exportedXml.getAbsolutePath());
			IDfId newId = articleXml.checkin(false, "CURRENT");
			LOGGER.debug("Article XML [{0}] cleaned up ({1}): new version {2}", new Object[] { articleXml.getObjectName(), mode, newId });
		} finally {
			if (exportedXml.exists()) {
				exportedXml.delete();
			}
		}
	}

	/**
	 * @return the one XMLWithBody item of the article's work folder
	 */
	private static IDfSysObject getArticleXml(Article article, IDfSession session) throws Exception {
		Folder workFolder = article.getworkFolder();
		if (workFolder == null) {
			throw new DfException("Article " + article.getObjectName() + " has no work folder in its current stage");
		}
		List<IDfId> ids = ItemType.XML_WITH_BODY.selectDeliverablesFromFolder(workFolder);
		if (ids.isEmpty()) {
			throw new DfException("No article XML in " + workFolder.getFolderPath(0));
		}
		if (ids.size() > 1) {
			throw new TooManyObjectsException(ids.size() + " article XML documents in " + workFolder.getFolderPath(0));
		}
		return (IDfSysObject) session.getObject(ids.get(0));
	}

	private static List<Element> esmEntries(Document document) {
		List<Element> entries = new ArrayList<Element>();
		for (Element esmElement : esmElements(document)) {
			NodeList children = esmElement.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				if (ESMXmlBuilder.ESM_FILE.equals(children.item(i).getNodeName())) {
					entries.add((Element) children.item(i));
				}
			}
		}
		return entries;
	}

	private static List<Element> esmElements(Document document) {
		List<Element> elements = new ArrayList<Element>();
		NodeList children = document.getDocumentElement().getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (ESM.equals(children.item(i).getNodeName())) {
				elements.add((Element) children.item(i));
			}
		}
		return elements;
	}

	private static boolean removeEntry(Document document, int seqNo) {
		boolean removed = false;
		for (Element entry : esmEntries(document)) {
			if (String.valueOf(seqNo).equals(entry.getAttribute(ESMXmlBuilder.SEQUENCE_NO))) {
				entry.getParentNode().removeChild(entry);
				removed = true;
			}
		}
		return removed;
	}

	/**
	 * @return false when the same entry is there already
	 */
	private static boolean addEntry(Document document, EsmFile esm) throws DfException {
		Element entry = ESMXmlBuilder.createEsmFileElement(document, esm);
		for (Element old : esmEntries(document)) {
			if (entry.isEqualNode(old)) {
				return false;
			}
		}
		removeEntry(document, esm.getInt("sequence_no"));
		getOrCreateEsmElement(document).appendChild(entry);
		return true;
	}

	private static Element getOrCreateEsmElement(Document document) {
		List<Element> elements = esmElements(document);
		if (!elements.isEmpty()) {
			return elements.get(0);
		}
		Element esmElement = document.createElement(ESM);
		document.getDocumentElement().appendChild(esmElement);
		return esmElement;
	}

	/**
	 * Replaces the entries by those of the stage's ESM files.
	 * @return true when the entries changed
	 */
	private static boolean listEsmFiles(Document document, StageFolder stage) throws DfException {
		List<Element> oldEntries = esmEntries(document);
		List<EsmFile> esmFiles = stage == null ? new ArrayList<EsmFile>() : stage.getEsmFiles();
		boolean changed = oldEntries.size() != esmFiles.size();
		for (int i = 0; i < esmFiles.size(); i++) {
			if (!changed && !ESMXmlBuilder.createEsmFileElement(document, esmFiles.get(i)).isEqualNode(oldEntries.get(i))) {
				changed = true;
			}
		}
		if (!changed) {
			return false;
		}
		for (Element entry : oldEntries) {
			entry.getParentNode().removeChild(entry);
		}
		if (!esmFiles.isEmpty()) {
			Element esmElement = getOrCreateEsmElement(document);
			for (EsmFile esm : esmFiles) {
				esmElement.appendChild(ESMXmlBuilder.createEsmFileElement(document, esm));
			}
		}
		return true;
	}

	private static boolean removeCommentsAndInstructions(Node node) {
		boolean removed = false;
		Node child = node.getFirstChild();
		while (child != null) {
			Node next = child.getNextSibling();
			if (child.getNodeType() == Node.COMMENT_NODE || child.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
				node.removeChild(child);
				removed = true;
			} else {
				removed |= removeCommentsAndInstructions(child);
			}
			child = next;
		}
		return removed;
	}

	private static void removeEmptyEsmElement(Document document) {
		for (Element esmElement : esmElements(document)) {
			boolean hasEntry = false;
			NodeList children = esmElement.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				hasEntry |= children.item(i).getNodeType() == Node.ELEMENT_NODE;
			}
			if (!hasEntry) {
				document.getDocumentElement().removeChild(esmElement);
			}
		}
	}
}
