/*
 * Runs an advertisement zip import and reads advertisement metadata, both through
 * AdvertisementImpl, using a session the caller opens and releases. importZipFile picks the
 * importer from the import type and runs it with the fixed object type "ajwf_advertisement_worki".
 * It then wraps any error messages in red font tags and copies the handler's results into a
 * ZipImportResultHandlerModules bean. getAdvertisementData returns the list AdvertisementImpl
 * reads for a job sheet.
 */
package com.brarenor.ajwf.advertisement;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.advertisement.AdvertisementImpl;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Import Advertisement zip.
 * 
 * 
 */
public class ImportAdvertisementZipFile {

	/**
	 * Method which will import the files.
	 * 
	 * @return ZipImportResultHandlerModules
	 * @throws Exception
	 */
	public ZipImportResultHandlerModules importZipFile(String archiveName, String advFolderId, String journalIdVal,
			String issueIdVal, String volumeIdVal, String importType, IDfSession session, int advRequiredCnt,
			int advImportedCnt) throws Exception {
		ZipImportResultHandlerModules zipReslMod = new ZipImportResultHandlerModules();
		try {
			ValidateAndImportZip importZip = null;
			ZipImportResultHandler zipReslHandler = new ZipImportResultHandler();

			if ("AdvertisementImport".equals(importType)) {
				importZip = new AdvertisementImpl();
			} else {
				// Only "AdvertisementImport" is handled; any other value throws here, and the
				// catch below logs and rethrows it.
				throw new UnsupportedOperationException();
			}

			zipReslHandler = importZip.importAdvZip(advFolderId, archiveName, session,
					"ajwf_advertisement_worki", zipReslHandler, journalIdVal, volumeIdVal, issueIdVal,
					advRequiredCnt, advImportedCnt);

			// Non-empty error lists are wrapped in place. For example, ["a", "b"] becomes ["<font
			// color = red>", "a", "b", "</font>"]. This needs the handler's list to accept
			// inserts. A null or empty list is left as is.
			int errorListCount = zipReslHandler.getErrorList() != null ? zipReslHandler.getErrorList().size() : 0;
			if (zipReslHandler.getErrorList() != null && errorListCount > 0) {
				zipReslHandler.getErrorList().add(0, "<font color = red>");
				zipReslHandler.getErrorList().add(zipReslHandler.getErrorList().size(), "</font>");
			}

			// References are copied, so the bean and the handler share the same error list, map
			// and object list.
			zipReslMod.setErrorList(zipReslHandler.getErrorList());
			zipReslMod.setImportedObjects(zipReslHandler.getImportedObjects());
			zipReslMod.setImportFileCount(zipReslHandler.getImportFileCount());
			zipReslMod.setImportFileList(zipReslHandler.getImportFileList());
			zipReslMod.setImportStatus(zipReslHandler.getImportStatus());
			zipReslMod.setZipValidationStatus(zipReslHandler.getZipValidationStatus());
		} catch (Exception ex) {
			LOGGER.error("While importing advertisement files.", ex);
			throw ex;
		}

		return zipReslMod;
	}

	/**
	 * Method which will read the advertisement meta data.
	 * 
	 * @param session
	 * @param jobSheetObjectId
	 * @return List of advertisements
	 * @throws DfException
	 */
	public List getAdvertisementData(IDfSession session, IDfId jobSheetObjectId) throws DfException, ParserConfigurationException, SAXException,
    	IOException, TransformerException {
		// The empty list is replaced by AdvertisementImpl's result. Only DfException is logged
		// here; other declared exceptions pass up without a log entry.
		List advObjList = new ArrayList();
		try {
			AdvertisementImpl advImpl = new AdvertisementImpl();

			advObjList = advImpl.getAdvertisementData(jobSheetObjectId, session);
		} catch (DfException ex) {
			LOGGER.error("While getting advertisement data.", ex);
			throw ex;
		}

		return advObjList;
	}

	private static final Logger LOGGER = new Logger(ImportAdvertisementZipFile.class);
}
