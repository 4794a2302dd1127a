/*
 * Builds an XML receipt for one article and writes it as a new file under the outbound directory.
 * The constructor fixes the reason and acknowledgement flag for the instance, so one instance can
 * send any number of receipts, each to its own file. sendReceipt builds the DOM, resolves the
 * directory from the repository configuration through the session, then writes the document.
 */
package com.brarenor.ajwf.common.delivercontent.sendReceipt;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import com.brarenor.ajwf.commons.config.AcdcConfigurationObject;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.dm.logic.Article;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.FileHelper;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.common.DfException;

/**
 * Sends a receipt for an article: an XML file
 * {@code <article>_<REASON>_<timestamp>.xml} in the "receipts" directory of the configured
 * outbound directory, e.g.
 *
 * <pre>
 * &lt;Receipt Reason="NOTIFICATIONPROOFRUN" AcknowledgementRequired="false"&gt;
 *   &lt;ArticleName&gt;ABC_2024_123_Article&lt;/ArticleName&gt; &lt;ArticleObjectId/&gt; &lt;JournalId/&gt; &lt;ArticleId/&gt;
 *   &lt;Stage&gt;PerformProof&lt;/Stage&gt; &lt;CreatedOn&gt;2024-05-03T14:07:09&lt;/CreatedOn&gt;
 * &lt;/Receipt&gt;
 * </pre>
 */
public class SendReceiptUtil {

	/**
	 * Appended to the configured outbound directory to form the target directory.
	 */
	static final String OUTBOUND_SUBDIRECTORY = "receipts";

	private static final Logger LOGGER = new Logger(SendReceiptUtil.class);

	private final ReceiptReasons reason;
	private final boolean acknowledgementRequired;

	/**
	 * @param acknowledgementRequired whether the receiver is asked to acknowledge the receipt
	 */
	public SendReceiptUtil(ReceiptReasons reason, boolean acknowledgementRequired) {
		this.reason = reason;
		this.acknowledgementRequired = acknowledgementRequired;
	}

	/**
	 * @return the receipt file written
	 * @throws DfException when there is no article
	 */
	public File sendReceipt(Article article, DMSession session) throws Exception {
		// Checked before any directory or file is touched, so a missing article leaves nothing on
		// disk.
		if (article == null) {
			throw new DfException("No article to send the " + reason + " receipt for");
		}
		// One instant feeds both CreatedOn and the file name. CreatedOn has seconds, the name adds
		// milliseconds, so only receipts for the same article and reason sent in the same
		// millisecond share a name.
		Date now = new Date();
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element receipt = document.createElement("Receipt");
		document.appendChild(receipt);
		// The enum constant's name is written, so renaming a constant changes what receivers read.
		receipt.setAttribute("Reason", reason.name());
		receipt.setAttribute("AcknowledgementRequired", String.valueOf(acknowledgementRequired));
		append(receipt, "ArticleName", article.getObjectName());
		append(receipt, "ArticleObjectId", article.getObjectId().getId());
		append(receipt, "JournalId", article.getString("journal_id"));
		append(receipt, "ArticleId", article.getString("article_id"));
		append(receipt, "Stage", article.getStage().getStageNameAsString());
		append(receipt, "CreatedOn", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(now));

		// A new configuration object is made on each call rather than cached.
		File outboundDir = FileHelper.createDirectory(new File(
				new AcdcConfigurationObject(session.getDfcSession()).getValue("/config/OutboundDirectory"), OUTBOUND_SUBDIRECTORY));
		File file = new File(outboundDir, article.getObjectName() + "_" + reason.name() + "_"
				+ new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(now) + ".xml");
		DOMHelper.write(document, file);
		LOGGER.debug("Receipt {0} for [{1}] sent: {2}", new Object[] { reason, article.getObjectName(), file.getAbsolutePath() });
		return file;
	}

	/**
	 * Creates the child in the parent's own document so appendChild accepts it. A null text leaves
	 * the element empty, because DOM setTextContent treats null like "".
	 */
	private static void append(Element parent, String name, String text) {
		Element element = parent.getOwnerDocument().createElement(name);
		element.setTextContent(text);
		parent.appendChild(element);
	}
}
