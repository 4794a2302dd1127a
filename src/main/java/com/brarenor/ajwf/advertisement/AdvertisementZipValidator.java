package com.brarenor.ajwf.advertisement;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.logger.Logger;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * Class which will validate and import the zip file for the advertisement.
 * 
 * 
 */
public class AdvertisementZipValidator extends DfSingleDocbaseModule {

	/**
	 * The constructor declares ClassNotFoundException but does no work; callers still have to
	 * handle that checked exception.
	 */
	public AdvertisementZipValidator() throws ClassNotFoundException {
		
	}


	/**
	 * Method which will validate the zip file and call the import method based
	 * on the import type.
	 * 
	 * @param archiveName
	 *            - archive name.
	 * @param advFolderId
	 *            - Advertisement folder object id.
	 * @param journalIdVal
	 *            - Journal Id value.
	 * @param issueIdVal
	 *            - Issue Id value.
	 * @param volumeIdVal
	 *            - Volume Id value.
	 * @param importType
	 *            - Import Type.
	 * @return ZipImportResultHandlerModules
	 * @throws DfException
	 * @throws IOException
	 * @throws Exception
	 */
	public ZipImportResultHandlerModules importFiles(String archiveName, String advFolderId, String journalIdVal,
			String issueIdVal, String volumeIdVal, String importType, int advRequiredCnt, int advImportedCnt)
			throws DfException, IOException, Exception {
		// The counts are only logged and passed on; this class never compares advRequiredCnt with
		// advImportedCnt.
		LOGGER.debug("Starting zip import.");
		LOGGER.debug("Inputs values, archiveName :" + archiveName + ", advertisement folder id :" + advFolderId
				+ ", " + "journalIdVal :" + journalIdVal + ", issueIdVal :" + issueIdVal + ", volumeIdVal :"
				+ volumeIdVal + ", importType :" + importType + "" + ", advRequiredCnt :" + advRequiredCnt
				+ ", advImportedCnt :" + advImportedCnt);

		// A new importer is created for each call, so no import state is shared between calls on
		// this module.
		ImportAdvertisementZipFile imp = new ImportAdvertisementZipFile();

		// The session comes from the module's single docbase, and the same session is handed to
		// the importer for all repository work.
		IDfSession session = getIdfSession();
		try {
			return imp.importZipFile(archiveName, advFolderId, journalIdVal, issueIdVal, volumeIdVal, importType, session,
					advRequiredCnt, advImportedCnt);
		} finally {
			releaseSession(session);
		}
	}
	
	/**
	 * Method which creates the doc base session.
	 * 
	 * @return IDfSession
	 * @throws DfException
	 */
	private IDfSession getIdfSession() throws DfException {
		IDfSession idfSession;
		try {
			LOGGER.debug("Getting docbase session.");
			// A session failure is logged here and then rethrown unchanged, so callers still see
			// the original DfException.
			idfSession = getSession();
		} catch (DfException ex) {
			LOGGER.error("While getting doc base session", ex);
			throw ex;
		}
		LOGGER.debug("Done with the session creation.");
		return idfSession;
	}
	
	/**
	 * Method which will read the advertisement meta data.
	 * 
	 * @param jobSheetObjectId
	 * @return List of advertisements
	 * @throws DfException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 */
	public List getAdvertisementData(IDfId jobSheetObjectId) throws DfException, ParserConfigurationException, SAXException,
		IOException, TransformerException {
	// Each call opens its own session lookup and its own importer, the same way importFiles does.
	IDfSession session = getIdfSession();
	ImportAdvertisementZipFile imp = new ImportAdvertisementZipFile();

	try {
		return imp.getAdvertisementData(session, jobSheetObjectId);
	} finally {
		releaseSession(session);
	}
	}
	
	/**
	 * Method which will return the count of advertisements in meta data.
	 * 
	 * @param jobSheetObjectId
	 * @return Integer
	 * @throws DfException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws TransformerException
	 */
	public int getAdvertisementCount(IDfId jobSheetObjectId) throws DfException, ParserConfigurationException, SAXException,
		IOException, TransformerException {
	IDfSession session = getIdfSession();
	ImportAdvertisementZipFile imp = new ImportAdvertisementZipFile();

	// The whole advertisement list is built only to be counted, so this costs as much as
	// getAdvertisementData.
	try {
		return imp.getAdvertisementData(session, jobSheetObjectId).size();
	} finally {
		releaseSession(session);
	}
	}
	
	private static final Logger LOGGER = new Logger(AdvertisementZipValidator.class);
}
