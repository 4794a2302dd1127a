package com.brarenor.ajwf.common.delivercontent.cleanup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.brarenor.ajwf.common.xmlstructure.builder.ESMXmlBuilder;
import com.brarenor.ajwf.commons.Exception.TooManyObjectsException;
import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.dm.logic.EsmFile;
import com.brarenor.ajwf.commons.dm.logic.Folder;
import com.brarenor.ajwf.commons.dm.logic.ItemType;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * Cleans up the ESM entries of the article XML: the single XMLWithBody item in the work folder of the
 * article's current stage. A change is checked in as a new CURRENT version; no change, no new version.
 * <p>
 * The article XML lists the ESM files in an ESM element, the last child of the root, with an ESMFile
 * element per file as in the ESM XML ({@link ESMXmlBuilder}); an ESM element left without entries is
 * removed.
 */
public final class ArticleXMLCleanup {

	private static final String MODE_ESM_ADD = "ESM_ADD";
	private static final String MODE_ESM_DELETE = "ESM_DELETE";
	private static final String ESM = "ESM";
	private static final Logger LOGGER = new Logger(ArticleXMLCleanup.class);

	private ArticleXMLCleanup() {
	}

	/**
	 * Lists the ESM files the article's current stage has now; the mode (may be null) is only logged.
	 */
	public static void updateArticleXML(IDfId articleId, String cleanUpMode, IDfSession session) throws Exception {
		// The mode is neither checked nor used to pick entries; a null ESM file means rebuild from
		// the stage's ESM files.
		update(articleId, cleanUpMode, null, session);
	}

	/**
	 * ESM_ADD adds the ESM file's entry, in place of one of the same sequence number; ESM_DELETE
	 * removes the entry of its sequence number.
	 * @throws IllegalArgumentException for another mode
	 */
	public static void updateArticleXML(IDfId articleId, String cleanUpMode, EsmFile esm, IDfSession session) throws Exception {
		// Only this overload checks the mode, so an ESM file is never applied without one of the
		// two modes.
		if (!MODE_ESM_ADD.equals(cleanUpMode) && !MODE_ESM_DELETE.equals(cleanUpMode)) {
			throw new IllegalArgumentException("Unknown ESM cleanup mode [" + cleanUpMode + "]");
		}
		update(articleId, cleanUpMode, esm, session);
	}

	private static void update(IDfId articleId, String mode, EsmFile esm, IDfSession session) throws Exception {
		Article article = ACDC.get(session).getObject(articleId, Article.class);
		IDfSysObject articleXml = getArticleXml(article, session);
		// The object id in the file name keeps two documents of the same name from sharing a temp
		// file.
		File exportedXml = new File(new AcdcConfigurationObject(session).getTempDir(), articleXml.getObjectId().getId() + "_"
				+ articleXml.getObjectName());
		try {
			articleXml.getFile(exportedXml.getAbsolutePath());
			Document document = new DOMHelper(exportedXml).getDocument();
			Element esmElement = null;
			// Only direct children of the root are searched; the first ESM element is used.
			for (Node child = document.getDocumentElement().getFirstChild(); child != null; child = child.getNextSibling()) {
				if (ESM.equals(child.getNodeName())) {
					esmElement = (Element) child;
					break;
				}
			}
			List<Element> oldEntries = new ArrayList<Element>();
			// Children of the ESM element that are not ESMFile entries are dropped when the
			// element is rewritten.
			for (Node child = esmElement == null ? null : esmElement.getFirstChild(); child != null; child = child.getNextSibling()) {
				if (ESMXmlBuilder.ESM_FILE.equals(child.getNodeName())) {
					oldEntries.add((Element) child);
				}
			}
			List<Element> entries = newEntries(document, oldEntries, article, mode, esm);
			// Entries are compared in order, so a change of order alone also counts as a change
			// and makes a new version.
			boolean changed = entries.size() != oldEntries.size();
			for (int i = 0; !changed && i < entries.size(); i++) {
				changed = !entries.get(i).isEqualNode(oldEntries.get(i));
			}
			// Nothing is checked in; the temp file is still removed by finally.
			if (!changed) {
				LOGGER.debug("Article XML [{0}] unchanged by {1}", new Object[] { articleXml.getObjectName(), mode });
				return;
			}
			if (esmElement != null) {
				document.getDocumentElement().removeChild(esmElement);
			}
			if (!entries.isEmpty()) {
				// Always appended as the last child of the root, wherever the old element was.
				esmElement = (Element) document.getDocumentElement().appendChild(document.createElement(ESM));
				for (Element entry : entries) {
					esmElement.appendChild(entry);
				}
			}
			DOMHelper.write(document, exportedXml);
			if (!articleXml.isCheckedOut()) {
				articleXml.checkout();
			}
			articleXml.setFile(exportedXml.getAbsolutePath());
			// false releases the lock on check-in; the new version gets the CURRENT label.
			IDfId newId = articleXml.checkin(false, "CURRENT");
			LOGGER.debug("Article XML [{0}] cleaned up ({1}): new version {2}", new Object[] { articleXml.getObjectName(), mode, newId });
		} finally {
			// Runs on success, no change and failure alike.
			exportedXml.delete();
		}
	}

	/**
	 * @return the entries the ESM element is to hold: those of the stage's ESM files when no ESM
	 *         file is given, else the old ones with the file's entry added or removed
	 */
	private static List<Element> newEntries(Document document, List<Element> oldEntries, Article article, String mode, EsmFile esm)
			throws DfException {
		List<Element> entries = new ArrayList<Element>();
		if (esm == null) {
			for (EsmFile file : article.getcurrentStageFolder().getEsmFiles()) {
				entries.add(ESMXmlBuilder.createEsmFileElement(document, file));
			}
			return entries;
		}
		// Compared as text, so an entry holding "07" does not match sequence number 7.
		String seqNo = String.valueOf(esm.getInt("sequence_no"));
		Element added = MODE_ESM_ADD.equals(mode) ? ESMXmlBuilder.createEsmFileElement(document, esm) : null;
		// Every old entry with the sequence number is dropped; on add, the new entry takes the
		// first one's place, e.g. 1, 2, 2, 3 with 2 added gives 1, new, 3.
		for (Element entry : oldEntries) {
			if (!seqNo.equals(entry.getAttribute(ESMXmlBuilder.SEQUENCE_NO))) {
				entries.add(entry);
			} else if (added != null) {
				entries.add(added);
				added = null;
			}
		}
		// With no old entry of that number, the new one goes at the end.
		if (added != null) {
			entries.add(added);
		}
		return entries;
	}

	/**
	 * @return the one XMLWithBody item of the article's work folder
	 */
	private static IDfSysObject getArticleXml(Article article, IDfSession session) throws Exception {
		Folder workFolder = article.getworkFolder();
		// Exactly one article XML is required; none or several fail before anything is exported.
		List<IDfId> ids = ItemType.XML_WITH_BODY.selectDeliverablesFromFolder(workFolder);
		if (ids.isEmpty()) {
			throw new DfException("No article XML in " + workFolder.getFolderPath(0));
		}
		if (ids.size() > 1) {
			throw new TooManyObjectsException(ids.size() + " article XML documents in " + workFolder.getFolderPath(0));
		}
		return (IDfSysObject) session.getObject(ids.get(0));
	}
}
