package com.brarenor.ajwf.commons.advertisement;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Imports an issue's advertisements from a zip into the issue's advertisement folder, and reads the
 * advertisements the issue jobsheet lists.
 * <p>
 * Every advertisement in the zip is three files named journal_volume_issue_&lt;name&gt; plus a
 * suffix: "_printpdf.pdf" (item type AdvertisementPrintPDF), "_pitstopreport_printpdf.pdf"
 * (AdvertisementPrintPDFPitStop) and ".indd" (AdvertisementIndd). The zip may not bring more
 * advertisements than the jobsheet asks for, counting those already imported; a file whose name is
 * already in the folder becomes a new version of it.
 * </p>
 */
public class AdvertisementImpl extends ValidateAndImportZip {

	/** File name suffixes and their item types; the PitStop report is tested before the print PDF. */
	private static final Map<String, String> SUFFIXES = new LinkedHashMap<String, String>();
	static {
		// suffixOf tries these in insertion order. Every PitStop report name also ends with
		// "_printpdf.pdf", so with this entry second "X_pitstopreport_printpdf.pdf" would be read
		// as advertisement "X_pitstopreport".
		SUFFIXES.put("_pitstopreport_printpdf.pdf", "AdvertisementPrintPDFPitStop");
		SUFFIXES.put("_printpdf.pdf", "AdvertisementPrintPDF");
		SUFFIXES.put(".indd", "AdvertisementIndd");
	}

	/**
	 * Import and validation statuses are compared against this exact string.
	 */
	private static final String FAILED = "Failed";

	/** journal_volume_issue_, the start of every file name of the zip being imported. */
	private String namePrefix = "";

	@Override
	public ZipImportResultHandler importAdvZip(String advFolderId, String archiveName, IDfSession session,
			String objectType, ZipImportResultHandler zipReslHandler, String journalId, String volumeId,
			String issueId, int advRequiredCnt, int advImportedCnt) throws Exception {
		IDfDocument archive = null;
		try {
			// validate and updateMetadata read this field, so one instance must run one import at
			// a time.
			namePrefix = journalId + "_" + volumeId + "_" + issueId + "_";
			archive = initArchiveObj(archiveName, session, objectType);
			Map<String, List<ZipEntry>> files = getFiles(zipReslHandler, archive.getFile(null));
			// Null means the zip could not be read; the error and both statuses are already set.
			if (files == null) {
				return zipReslHandler;
			}
			zipReslHandler = validate(files, zipReslHandler);
			if (FAILED.equals(zipReslHandler.getZipValidationStatus())) {
				zipReslHandler.setImportStatus(FAILED);
				return zipReslHandler;
			}

			Map<String, String> existingFiles = populateExistingFileObjId(advFolderId, session, zipReslHandler,
					objectType, "");
			if (FAILED.equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Advertisements already in the folder are replaced and not counted again.
			int newAdvertisements = 0;
			// An advertisement counts as new unless any of its files is already in the folder. For
			// example, with 3 required and 1 imported, a zip with 2 new and 1 known advertisement
			// gives 1 + 2 = 3 and passes; one more new advertisement gives 4 > 3 and fails.
			for (List<ZipEntry> entries : files.values()) {
				boolean known = false;
				for (ZipEntry entry : entries) {
					known = known || existingFiles.containsKey(baseName(entry.getName()));
				}
				newAdvertisements += known ? 0 : 1;
			}
			// The check is strict, so reaching exactly the jobsheet count is allowed. It runs
			// before extraction starts.
			if (advImportedCnt + newAdvertisements > advRequiredCnt) {
				addError(zipReslHandler, "The issue jobsheet asks for " + advRequiredCnt + " advertisement(s), "
						+ advImportedCnt + " already imported; the zip brings " + newAdvertisements
						+ " more. Correct the zip and re-import.");
				zipReslHandler.setZipValidationStatus(FAILED);
				zipReslHandler.setImportStatus(FAILED);
				return zipReslHandler;
			}

			zipReslHandler = extractFilesFromZip(files, zipReslHandler, advFolderId, session, existingFiles);
			if (FAILED.equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			zipReslHandler = importFiles(advFolderId, zipReslHandler, session, objectType);
			if (FAILED.equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			updateMetadata(zipReslHandler);
		} catch (Exception ex) {
			LOGGER.error("While importing advertisement files.", ex);
			throw ex;
		} finally {
			// These cleanups run on every return path, including the early failure returns above.
			destroyArchive(archive);
			closeZip(zipFile, zip);
			deleteTempFiles(zipReslHandler);
		}
		return zipReslHandler;
	}

	/**
	 * Opens the zip (setting zipFile and zip) and lists its files by advertisement: the file name
	 * without its suffix. A file with none of the suffixes is listed under its own name, for
	 * validate to report.
	 * @return the files, or null when the zip cannot be read (errors and both statuses set)
	 */
	private Map<String, List<ZipEntry>> getFiles(ZipImportResultHandler zipReslHandler, String path) {
		Map<String, List<ZipEntry>> advertisements = new LinkedHashMap<String, List<ZipEntry>>();
		try {
			zipFile = new File(path);
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Directory entries hold no file and are skipped, so a zip of only directories
				// counts as empty.
				if (entry.isDirectory()) {
					continue;
				}
				String name = baseName(entry.getName());
				String suffix = suffixOf(name);
				// For example, ABC_12_3_Ad1_printpdf.pdf, ABC_12_3_Ad1_pitstopreport_printpdf.pdf
				// and ABC_12_3_Ad1.indd are all grouped under ABC_12_3_Ad1.
				String advertisement = suffix == null ? name : name.substring(0, name.length() - suffix.length());
				advertisements.computeIfAbsent(advertisement, key -> new ArrayList<ZipEntry>()).add(entry);
			}
		} catch (IOException ex) {
			LOGGER.error("While reading the advertisement zip", ex);
			addError(zipReslHandler, "While extracting files from zip.");
			zipReslHandler.setZipValidationStatus(FAILED);
			zipReslHandler.setImportStatus(FAILED);
			return null;
		}
		LOGGER.debug("Advertisements in the zip: {0}", new Object[] { advertisements.keySet() });
		return advertisements;
	}

	/**
	 * Every file must start with journal_volume_issue_ and end with one of the three suffixes, and
	 * every advertisement must have all three files. The count is checked against the jobsheet in
	 * importAdvZip, once the advertisements already in the folder are known.
	 */
	private ZipImportResultHandler validate(Map<String, List<ZipEntry>> fileList, ZipImportResultHandler zipReslHandler) {
		if (fileList.isEmpty()) {
			addError(zipReslHandler, "The zip holds no advertisement files.");
			zipReslHandler.setZipValidationStatus(FAILED);
			return zipReslHandler;
		}
		for (Map.Entry<String, List<ZipEntry>> advertisement : fileList.entrySet()) {
			// Starts from all three item types. Each well-named file removes its own type, and a
			// second file with the same suffix removes nothing.
			List<String> missing = new ArrayList<String>(SUFFIXES.values());
			boolean wrongName = false;
			for (ZipEntry entry : advertisement.getValue()) {
				String name = baseName(entry.getName());
				String suffix = suffixOf(name);
				if (suffix == null || !name.startsWith(namePrefix)
						|| name.length() == namePrefix.length() + suffix.length()) {
					addError(zipReslHandler, "File " + entry.getName() + " is in in-correct format, expected "
							+ namePrefix + "<name> with _printpdf.pdf, _pitstopreport_printpdf.pdf or .indd.");
					zipReslHandler.setZipValidationStatus(FAILED);
					wrongName = true;
				} else {
					missing.remove(SUFFIXES.get(suffix));
				}
			}
			// Missing files are reported only when no file of the advertisement had a wrong name,
			// so one advertisement does not get two errors.
			if (!missing.isEmpty() && !wrongName) {
				addError(zipReslHandler, StringUtils.join(missing.toArray(), ", ") + " file(s) missing for "
						+ advertisement.getKey() + ", please correct the zip and re-import");
				zipReslHandler.setZipValidationStatus(FAILED);
			}
		}
		if (!FAILED.equals(zipReslHandler.getZipValidationStatus())) {
			zipReslHandler.setZipValidationStatus("Success");
		}
		return zipReslHandler;
	}

	/**
	 * Lists the advertisements the issue jobsheet names: the trimmed text of each of its
	 * Advertisement elements, in document order.
	 */
	public List<String> getAdvertisementData(IDfId jobSheetObjectId, IDfSession session) throws DfException,
			ParserConfigurationException, SAXException, IOException {
		IDfSysObject jobsheet = (IDfSysObject) session.getObject(jobSheetObjectId);
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// A jobsheet containing a DOCTYPE fails to parse, and no external DTD is fetched.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		Document document = factory.newDocumentBuilder().parse(jobsheet.getContent());
		NodeList nodes = document.getElementsByTagName("Advertisement");
		List<String> advertisements = new ArrayList<String>();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Whitespace-only Advertisement elements are skipped. getElementsByTagName includes
			// nested elements, in document order.
			String text = nodes.item(i).getTextContent().trim();
			if (!text.isEmpty()) {
				advertisements.add(text);
			}
		}
		LOGGER.debug("Advertisements of jobsheet {0}: {1}", new Object[] { jobSheetObjectId, advertisements });
		return advertisements;
	}

	/**
	 * Sets item type, title (the advertisement name) and item status Fresh on the imported files.
	 */
	private void updateMetadata(ZipImportResultHandler zipReslHandler) throws DfException {
		IDfList imported = zipReslHandler.getImportedObjects();
		for (int i = 0; i < imported.getCount(); i++) {
			IDfDocument document = (IDfDocument) imported.get(i);
			String name = document.getObjectName();
			String suffix = suffixOf(name);
			document.setString("item_type", SUFFIXES.get(suffix));
			// The title strips the prefix and suffix: ABC_12_3_Ad1_printpdf.pdf becomes Ad1. This
			// relies on namePrefix of the current import.
			document.setTitle(name.substring(namePrefix.length(), name.length() - suffix.length()));
			document.setString("item_status", "Fresh");
			document.save();
		}
	}

	private static String suffixOf(String fileName) {
		for (String suffix : SUFFIXES.keySet()) {
			// The name is lowercased, so suffixes match case-insensitively; the suffixes
			// themselves must stay lowercase.
			if (fileName.toLowerCase().endsWith(suffix)) {
				return suffix;
			}
		}
		return null;
	}

	/**
	 * Static fields initialise in textual order, so LOGGER is still null while the static block
	 * above runs; that block must not log.
	 */
	private static final Logger LOGGER = new Logger(AdvertisementImpl.class);
}
