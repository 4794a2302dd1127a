/*
 * Imports a zip of migrated article files into the repository for one article. importZip builds an
 * ArticleInfo from its arguments, loads the archive object, and lists the zip entries through
 * getFiles, which groups image entries by image type. It then runs validate and validateFileName,
 * and after that the inherited structure, extraction and import steps, finishing with
 * updateMetadata. Each step reports failure by setting "Failed" on the shared
 * ZipImportResultHandler and adding an error, and importZip checks that status before moving on.
 * getFiles opens the inherited zipFile and zip fields, and importZip's finally block closes them
 * along with the archive object.
 */
package com.brarenor.ajwf.migration;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfList;
import com.brarenor.ajwf.article.ArticleInfo;
import com.brarenor.ajwf.common.delivercontent.util.FileImportHelper;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;
import com.brarenor.ajwf.images.ArticleImageHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

public class Import200MigrationFiles extends ValidateAndImportZip {

	/**
	 * Set by importZip and read for its local file path; the finally block in importZip destroys
	 * it on every exit path.
	 */
	IDfDocument idfArchiveObj = null;
	/**
	 * getFiles matches these names case-sensitively, while validate lowercases both sides before
	 * comparing.
	 */
	public static final String kPrintImage = "PrintImage";
	public static final String kWebImage = "WebImage";
	public static final String kOnlineImage = "OnlineImage";
	public static final String kArticleXml = "ArticleXml";
	public static final String kProofPdf = "ProofPdf";

	/**
	 * Scans every entry of every group, so errors from all files are collected before returning.
	 * Status ends as "Success" only if no check set "Failed"; a thrown exception is reported as a
	 * validation error instead of propagating.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected ZipImportResultHandler validate(Map<Object, List<ZipEntry>> fileList, ZipImportResultHandler zipReslHandler, int advRequiredCnt) {
		boolean articleXmlPresent = false;
		boolean proofPdfXmlPresent = false;
		try {
			Map<String, List<ZipEntry>> fileListNew = new HashMap(fileList);
			// If an earlier step already recorded errors, the handler is returned untouched and
			// the status stays as it was.
			if (((zipReslHandler.getErrorList() != null) && (zipReslHandler.getErrorList().size() > 0)) || (fileListNew == null)) {
				return zipReslHandler;
			}
			LOGGER.debug("Validating files inside zip, file list :" + fileListNew.toString());
			Iterator fileListItr = fileListNew.entrySet().iterator();
			while (fileListItr.hasNext()) {
				Map.Entry<String, List<ZipEntry>> pair = ((Map.Entry<String, List<ZipEntry>>) (fileListItr.next()));
				Iterator<ZipEntry> valueItr = pair.getValue().iterator();
				while (valueItr.hasNext()) {
					ZipEntry entry = valueItr.next();
					String fileName = entry.getName();
					// Matching uses contains, so any path holding "article.xml" counts. Because of
					// the else-if, a name matching both patterns counts only as the article XML.
					if (fileName.toLowerCase().contains("article.xml")) {
						articleXmlPresent = true;
					}
					else if (fileName.toLowerCase().contains("_proofpdf.pdf")) {
						proofPdfXmlPresent = true;
					}
					// With no dot, lastIndexOf gives -1 and the whole name becomes the
					// "extension". The check below uses contains, so
					// "100_2019_555_PrintImage1.tiff" yields "tiff" and passes the tif rule.
					int indexVal = fileName.lastIndexOf(".");
					String fileExtension = fileName.substring(indexVal + 1).toLowerCase();
					// Print and web images must carry a tif or eps extension, and online images
					// must carry gif or jpg; anything else adds one error per file.
					if (((fileName.toLowerCase().contains(kPrintImage.toLowerCase())) || (fileName.toLowerCase().contains(kWebImage.toLowerCase()))) && (!(fileExtension.contains("tif")) && !(fileExtension
					                                                                                                                                                             .contains("eps")))) {
						addError(zipReslHandler, "File " + fileName + " is in invalid format, only 'tif' and 'eps' formats are allowed.");
						zipReslHandler.setZipValidationStatus("Failed");
					}
					else if ((fileName.toLowerCase().contains(kOnlineImage.toLowerCase())) && (!(fileExtension.contains("gif")) && !(fileExtension
					                                                                                                                    .contains("jpg")))) {
						addError(zipReslHandler, "File " + fileName + " is in invalid format, only 'gif' and 'jpg' formats are allowed.");
						zipReslHandler.setZipValidationStatus("Failed");
					}
					// Runs for every entry, images or not, even after a format error, so a single
					// file can add more than one error.
					validateFileName(fileName, zipReslHandler);
				}
			}
			String missingFile = "";
			// Both mandatory names are listed together when both are absent, giving a single error
			// message.
			if ((!articleXmlPresent) && (!proofPdfXmlPresent)) {
				missingFile = "ArticleXml, ProofPdf";
			}
			else if (!articleXmlPresent) {
				missingFile = "ArticleXml";
			}
			else if (!proofPdfXmlPresent) {
				missingFile = "ProofPdf";
			}
			if (!StringUtils.isEmpty(missingFile)) {
				addError(zipReslHandler, "Mandatory File(s) " + missingFile + " missing, Correct and re-import the files.");
				zipReslHandler.setZipValidationStatus("Failed");
			}

			// validateFileName may also have set "Failed", so this covers naming errors as well as
			// format errors.
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				return zipReslHandler;
			}

			zipReslHandler.setZipValidationStatus("Success");
		}
		catch (Exception ex) {
			LOGGER.error("While validating zip file.", ex);
			zipReslHandler.setZipValidationStatus("Failed");
			addError(zipReslHandler, "While validating zip file." + ex.getMessage());
			return zipReslHandler;
		}
		LOGGER.debug("Done with the validations.");
		return zipReslHandler;
	}

	private ZipImportResultHandler validateFileName(String fileName, ZipImportResultHandler zipReslHandler) {
		boolean isValidName = true;
		try {
			ArticleInfo articleInfo = zipReslHandler.getArticleInfo();
			String originalFileName = fileName;
			if (fileName.contains("/")) {
				int startIndex = fileName.lastIndexOf("/") + 1;
				fileName = fileName.substring(startIndex);
			}
			// A name without an underscore fails here, before it is split.
			if (!fileName.contains("_")) {
				addError(zipReslHandler, "File " + originalFileName + " is in in-correct format, Correct and re-import the file.");
				zipReslHandler.setZipValidationStatus("Failed");
				return zipReslHandler;
			}
			// A name with fewer than three parts, such as "100_2019", makes the index access below
			// throw. The catch then reports this as a file-name error.
			String[] fileNameTokens = fileName.split("_");
			String errMsg = "";
			// The else-if chain reports only the first bad token, checking journal id, then year,
			// then article id.
			if ((StringUtils.isEmpty(fileNameTokens[0])) || (!StringUtils.isNumeric(fileNameTokens[0])) || (!(articleInfo.getJournalId().equals(fileNameTokens[0])))) {
				errMsg = "Journal Id value (" + fileNameTokens[0] + ") is invalid.";
			}
			else if ((StringUtils.isEmpty(fileNameTokens[1])) || (!StringUtils.isNumeric(fileNameTokens[1])) || (!(articleInfo.getCopyRightYear().equals(fileNameTokens[1])))) {
				errMsg = "CopyRight Year value (" + fileNameTokens[1] + ") is invalid.";
			}
			else if ((StringUtils.isEmpty(fileNameTokens[2])) || (!StringUtils.isNumeric(fileNameTokens[2])) || (!(articleInfo.getArticleId().equals(fileNameTokens[2])))) {
				errMsg = "Article Id value (" + fileNameTokens[2] + ") is invalid.";
			}
			if (!StringUtils.isEmpty(errMsg)) {
				addError(zipReslHandler, "File " + originalFileName + " is in in-correct format, Correct and re-import the file, " + errMsg);
				zipReslHandler.setZipValidationStatus("Failed");
			}
		}
		catch (Exception ex) {
			LOGGER.error("While validating file names,", ex);
			addError(zipReslHandler, "While validating file names, " + ex.getMessage());
			zipReslHandler.setZipValidationStatus("Failed");
			return zipReslHandler;
		}
		return zipReslHandler;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip#importZip(java.lang.String, com.documentum.fc.client.IDfSession, java.lang.String,
	 * com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler, java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * java.lang.String)
	 */
	@Override
	public ZipImportResultHandler importZip(String archiveName, IDfSession session, String objectType, ZipImportResultHandler zipReslHandler, String journalId, String articleId, String copyRightYear, String publisher, String rObjectId) throws Exception {

		Map fileMap = new HashMap<String, List<ZipEntry>>();
		try {
			// The journal id, year and article id set here are the values that validateFileName
			// compares file names against.
			ArticleInfo articleInfo = new ArticleInfo();
			articleInfo.setArticleId(articleId);
			articleInfo.setJournalId(journalId);
			articleInfo.setCopyRightYear(copyRightYear);
			articleInfo.setObjectId(rObjectId);
			zipReslHandler.setArticleInfo(articleInfo);
			this.idfArchiveObj = initArchiveObj(archiveName, session, objectType);
			// Get file list.
			fileMap = getFiles(zipReslHandler, this.idfArchiveObj.getFile(null));
			// getFiles returns null only after it has set both statuses to "Failed", so nothing
			// more needs recording here.
			if (fileMap == null) {
				return zipReslHandler;
			}
			// Validations
			Map<Object, List<ZipEntry>> fileListNew = new HashMap<Object, List<ZipEntry>>(fileMap);
			zipReslHandler = validate(fileListNew, zipReslHandler, 0);
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				zipReslHandler.setImportStatus("Failed");
				return zipReslHandler;
			}
			LOGGER.debug("File map after validation: " + fileMap.toString());
			// Create structure or get existing one.
			zipReslHandler = getOrCreateRequirdStructure(session, zipReslHandler, publisher);
			// Get files which are already in staging folder.
			Map<String, String> existingFileMap = null;
			// When existing files are not checked, existingFileMap stays null when it is passed to
			// extractFilesFromZip.
			if (zipReslHandler.checkForExistingFiles()) {
				existingFileMap = populateExistingFileObjId(zipReslHandler.getStageFolder().getObjectId().getId(), session, zipReslHandler, "dm_document", "");
			}
			// This catches a failure from either the structure step or the existing-file lookup.
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Extract files to server
			zipReslHandler = extractFilesFromZip(fileMap, zipReslHandler, zipReslHandler.getStageFolder().getObjectId().getId(), session, existingFileMap);
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Import files on the server to appropriate folders
			zipReslHandler = importFiles("", zipReslHandler, session, "");
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Update metadata.
			zipReslHandler = updateMetadata(zipReslHandler);
			LOGGER.debug("Updating file import flag in ajwf_migration.");
			/*
			 * Update the migration file import flag only for initial import.
			 */
			if (!zipReslHandler.checkForExistingFiles()) {
				MigrationUtil.updateImportFileFlag(zipReslHandler.getArticleInfo().getObjectId(), session);
			}
		}
		catch (Exception ex) {
			LOGGER.error("While importing migration files.", ex);
			// The exception is logged and rethrown; the finally block still cleans up before it
			// reaches the caller.
			throw ex;
		}
		finally {
			// This also runs on every early return above, so the archive object, open zip handles
			// and temp files are released however the import ends.
			destroyArchive(this.idfArchiveObj);
			// deleting temporary files uploaded on the server.
			closeZip(zipFile,zip);
			deleteTempFiles(zipReslHandler);
		}
		return zipReslHandler;
	}

	/**
	 * This method lists the files in the zip and groups image files by image type.
	 * 
	 * @param zipReslHandler
	 * @param path
	 * @return Map<String, List<ZipEntry>>
	 * @throws IOException
	 * @throws DfException
	 */
	protected Map<String, List<ZipEntry>> getFiles(ZipImportResultHandler zipReslHandler, String path) throws IOException, DfException {
		// Directories are skipped. Entries whose name contains an image type share one list under
		// that type. Every other file gets a one-element list keyed by its full entry name, for
		// example "100_2019_555_ArticleXml.xml" maps to a list holding that one entry. Any
		// exception returns null and marks both validation and import as "Failed".
		LOGGER.debug("Getting files inside zip.");
		LOGGER.debug("idfArchiveObj object path value :" + path);
		Map<String, List<ZipEntry>> filesMap = new HashMap<String, List<ZipEntry>>();
		try {
			zipFile = new File(path);
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				String name = entry.getName();
				int indexVal = name.lastIndexOf(".");
				// PrintImage is tested first and OnlineImage last, so a name containing several
				// types is filed under the first match. A lowercase "printimage" name is stored
				// under its own name, but validate still applies the image rules to it.
				String imageType = name.contains(kPrintImage) ? kPrintImage : (name.contains(kWebImage) ? kWebImage : (name.contains(kOnlineImage) ? kOnlineImage : ""));
				if (!(StringUtils.isEmpty(imageType)) && !entry.isDirectory()) {
					if (filesMap.containsKey(imageType)) {
						List<ZipEntry> zipFilesArray = filesMap.get(imageType);
						zipFilesArray.add(entry);
						filesMap.put(imageType, zipFilesArray);
					}
					else {
						List<ZipEntry> zipFilesArray = new ArrayList<ZipEntry>();
						zipFilesArray.add(entry);
						filesMap.put(imageType, zipFilesArray);
					}
				}
				else if(!entry.isDirectory()) {
					List<ZipEntry> fileList = new ArrayList<ZipEntry>();
					fileList.add(entry);
					filesMap.put(name, fileList);
				}
			}
		}
		catch (Exception ex) {
			LOGGER.error("While extracting files from zip,", ex);
			addError(zipReslHandler, "While extracting files from zip.");
			zipReslHandler.setZipValidationStatus("Failed");
			zipReslHandler.setImportStatus("Failed");
			return null;
		}
		LOGGER.debug("Done with the file extraction, final map :" + filesMap.toString());
		return filesMap;
	}

	/**
	 * Sets a title, workitem attributes and item_status "Fresh" on each imported document, then
	 * saves it. A null entry adds an error but does not change any status or stop the loop; any
	 * other exception is rethrown.
	 */
	public ZipImportResultHandler updateMetadata(ZipImportResultHandler zipReslHandler) throws Exception {
		LOGGER.debug("Inside updateMetadata.");
		try {
			IDfList idfList = zipReslHandler.getImportedObjects();
			ArticleImageHandler imageHandler = new ArticleImageHandler();
			for (int i = 0; i < idfList.getCount(); i++) {
				LOGGER.debug("New object class :" + (idfList.get(i) == null ? null : idfList.get(i).getClass()));
				IDfDocument doc = (IDfDocument) idfList.get(i);
				if (doc != null) {
					String fileName = doc.getObjectName();
					LOGGER.debug("updateMetadata : fileName :" + fileName);
					String fileNameLowerCase = fileName.toLowerCase();
                    // Only names containing "html" or "print" and ending in an image extension get
                    // a title from ArticleImageHandler. For example,
                    // "100_2019_555_PrintImage1.tif" gets a derived title, while
                    // "100_2019_555_ArticleXml.xml" or a jpg without either word keeps its file
                    // name as the title.
                    if((fileNameLowerCase.contains("html") || fileNameLowerCase.contains("print")) &&
                    		(fileNameLowerCase.endsWith(".jpg") ||
                    		fileNameLowerCase.endsWith(".gif") ||
                    		fileNameLowerCase.endsWith(".tif") ||
                    		fileNameLowerCase.endsWith(".eps")))
						doc.setTitle(imageHandler.getImageTitle(fileName));
					else
						doc.setTitle(fileName);
					FileImportHelper.setAttributesForWorkitems(doc, null);					
					//Set the item status to fresh for import
					doc.setString("item_status", "Fresh");
					// Each document is saved separately, right after its attributes are set.
					doc.save();
				}
				else {
					LOGGER.debug("Error occured while getting new object.");
					addError(zipReslHandler, "While updating metadata of imported objects.");
				}
			}
		}
		catch (Exception ex) {
			LOGGER.error("Error occured while updating metadata", ex);
			throw ex;
		}
		return zipReslHandler;
	}
	private static final Logger LOGGER = new Logger(Import200MigrationFiles.class);

}
