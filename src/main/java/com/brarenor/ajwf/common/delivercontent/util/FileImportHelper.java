package com.brarenor.ajwf.common.delivercontent.util;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfLogger;

/**
 * Work item attributes of files that come into an article: imported migration files and the files
 * AMPP, ELF and Breeze send back.
 */
public final class FileImportHelper {

	private FileImportHelper() {
	}

	/**
	 * Sets item_type from the lowercased object name, with the first matching branch winning, so
	 * order matters. "_pitstopreport_onlinepdf.pdf" and "preview_onlinepdf" must be tested before
	 * "onlinepdf.pdf", and all of them before "article.pdf"; for example "A1_Preview_OnlinePDF.pdf"
	 * also contains "onlinepdf.pdf" but must become CheckPdfOnline. The "msw" test uses the content
	 * type, not the name, so it catches Word files whose names hit none of the earlier tests. A name
	 * that matches no branch leaves item_type unchanged. Nothing here saves the document; the caller
	 * saves it.
	 * @param logSource the object in whose name this logs, or null
	 */
	public static void setAttributesForWorkitems(IDfDocument idfDocument, Object logSource) throws DfException {
		String strObjectName = idfDocument.getObjectName();
		DfLogger.debug(logSource, "setWorkitemMetadata Object Name : " + strObjectName
				+ " , Object ID : " + idfDocument.getObjectId().getId(), null, null);
		if (strObjectName.toLowerCase().contains("_pitstopreport_onlinepdf.pdf")) {
			idfDocument.setString("item_type", "OnlinePDFPitStop");
		} else if (strObjectName.toLowerCase().contains("preview_onlinepdf") && strObjectName.toLowerCase().endsWith(".pdf")) {
			idfDocument.setString("item_type", "CheckPdfOnline");
		} else if (strObjectName.toLowerCase().contains("onlinepdf.pdf")) {
			idfDocument.setString("item_type", "OnlinePDF");
		} else if (strObjectName.toLowerCase().contains("article.xml")) {
			idfDocument.setString("item_type", "XMLWithBody");
		} else if (idfDocument.getContentType().contains("msw")) {
			idfDocument.setString("item_type", "StyledDocument");
		} else if (strObjectName.toLowerCase().contains("preview_printpdf") && strObjectName.toLowerCase().endsWith(".pdf")) {
			idfDocument.setString("item_type", "CheckPdfPrint");
		} else if (strObjectName.toLowerCase().contains("coloronpage") && strObjectName.toLowerCase().endsWith(".pdf")) {
			idfDocument.setString("item_type", "ColorOnPdf");
		} else if (strObjectName.toLowerCase().contains("html")
				&& (strObjectName.toLowerCase().endsWith(".jpg") || strObjectName.toLowerCase().endsWith(".gif"))) {
			idfDocument.setString("item_type", "OnlineImage");
		} else if (strObjectName.toLowerCase().contains("_article.indd")) {
			// Checked before "article.pdf", which does not occur in an InDesign name. Both this
			// branch and the "onlinepdf.pdf" one yield OnlinePDF for PDFs.
			idfDocument.setString("item_type", "InDesign");
		} else if (strObjectName.toLowerCase().contains("_proofpdf.pdf")) {
			idfDocument.setString("item_type", "ProofPDF");
		} else if (strObjectName.toLowerCase().contains("article.pdf")) {
			idfDocument.setString("item_type", "OnlinePDF");
			// The match is case-insensitive but the replace is case-sensitive. "A1_Article.pdf"
			// becomes "A1_OnlinePDF.pdf", while "A1_article.pdf" keeps its name and only gets the
			// item type.
			idfDocument.setObjectName(strObjectName.replace("Article", "OnlinePDF"));
		} else if (strObjectName.toLowerCase().contains("_pitstopreport_printpdf.pdf")) {
			// This branch must stay ahead of the plain "_printpdf.pdf" one. Every PitStop report
			// name, e.g. "A1_PitStopReport_PrintPDF.pdf", also contains "_printpdf.pdf" and would
			// otherwise become PrintPDF.
			idfDocument.setString("item_type", "PrintPDFPitStop");
		} else if (strObjectName.toLowerCase().contains("_printpdf.pdf")) {
			idfDocument.setString("item_type", "PrintPDF");
		}
	}
}
