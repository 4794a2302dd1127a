package com.brarenor.ajwf.workflow_methods.file_operations;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

/**
 * Files an ELF (image service) return package into the article: previews, online images, image
 * metadata and error logs go under Graphics. The filing itself is
 * {@link ProcessAMPPReceivedFiles#setAttachmentsContentTypeForElf}, which the ELF messages path uses
 * as well.
 */
public class ProcessELFReceivedFiles {

	/**
	 * Same as {@link ProcessAMPPReceivedFiles#setAttachmentsContentTypeForElf(IDfSession, String[], String, String)}.
	 */
	public void processFilesFromElf(IDfSession idfSession, String[] attachmentIds, String strArticleFolderPath, String strStageName) throws DfException, XPathExpressionException, ParserConfigurationException, SAXException, IOException {
		// A new ProcessAMPPReceivedFiles is made for each call. Nothing is added here, so its
		// exceptions reach the caller unchanged.
		new ProcessAMPPReceivedFiles().setAttachmentsContentTypeForElf(idfSession, attachmentIds, strArticleFolderPath, strStageName);
	}
}
