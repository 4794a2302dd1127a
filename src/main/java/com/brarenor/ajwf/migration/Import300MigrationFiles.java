/*
 * Checks and imports a migration zip whose files are named after one article, then stores them in
 * Documentum. importZip records the article's ids on the result handler, then fetches the
 * archive's content file. getFiles groups its entries by image type or by name, and validate
 * checks each name and extension and that the required files are present. If everything passes,
 * importZip extracts the files into the stage folder, imports them, updates metadata and marks the
 * migration row as imported. Every step reports failure through the shared handler's status and
 * error list, and the finally block releases the archive, the zip and the temp files.
 */
package com.brarenor.ajwf.migration;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.article.ArticleInfo;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;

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

public class Import300MigrationFiles extends ValidateAndImportZip {

	/**
	 * Kept in a field so the finally block in importZip can destroy the archive object even when a
	 * later step throws.
	 */
	IDfDocument idfArchiveObj = null;

	/**
	 * getFiles uses these names as map keys when it groups image files, and validate uses the last
	 * three in its message about missing files.
	 */
	public static final String kPrintImage = "PrintImage";
	public static final String kWebImage = "WebImage";
	public static final String kOnlineImage = "OnlineImage";
	public static final String kArticleXml = "ArticleXml";
	public static final String kInDesign = "InDesign";
	public static final String kOnlinePdf = "OnlinePdf";

	/**
	 * Walks every entry in every group. It sets a flag for each required file it finds and checks
	 * the image extensions. It also checks each name against the article's ids. Problems are
	 * collected on the handler rather than stopping at the first one, so one run can report
	 * several bad files. The status ends as "Success" only when no check has set it to "Failed".
	 */
	protected ZipImportResultHandler validate(Map<Object, List<ZipEntry>> fileList,
			ZipImportResultHandler zipReslHandler, int advRequiredCnt) {

		try {
			boolean articleXmlPresent = false;
			boolean articleInddPresent = false;
			boolean onlinePdfPresent = false;
			Map<String, List<ZipEntry>> fileListNew = new HashMap(fileList);
			// Skip validation if errors were already recorded.
			if ((zipReslHandler.getErrorList() != null && zipReslHandler.getErrorList().size() > 0)
					|| fileListNew == null) {
				return zipReslHandler;
			}
			LOGGER.debug("Validating files inside zip, file list :" + fileListNew.toString());
			Iterator fileListItr = fileListNew.entrySet().iterator();
			while (fileListItr.hasNext()) {
				Map.Entry<String, List<ZipEntry>> pair = (Map.Entry<String, List<ZipEntry>>) fileListItr.next();
				Iterator valueItr = pair.getValue().iterator();
				while (valueItr.hasNext()) {
					ZipEntry entry = (ZipEntry) valueItr.next();
					String fileName = entry.getName();
					// The branches are exclusive and "article.xml" is tested first, so a name
					// containing it never counts as the InDesign or PDF file.
					if (fileName.toLowerCase().contains("article.xml")) {
						articleXmlPresent = true;
					} else if (fileName.toLowerCase().contains("_article.indd")) {
						articleInddPresent = true;
					} else if (fileName.toLowerCase().contains("onlinepdf.pdf")) {
						onlinePdfPresent = true;
					}
					// When there is no dot, lastIndexOf returns -1 and the whole lower-cased name
					// is taken as the extension.
					int indexVal = fileName.lastIndexOf(".");
					String fileExtension = fileName.substring(indexVal + 1).toLowerCase();
					// The extension is compared in lower case and by substring, so "tiff" and
					// "TIF" pass.
					if ((fileName.toLowerCase().contains("printimage")
							|| fileName.toLowerCase().contains("webimage"))
							&& !fileExtension.contains("tif") && !fileExtension.contains("eps")) {
						addError(zipReslHandler, "File " + fileName
								+ " is in invalid format, only 'tif' and 'eps' formats are allowed.");
						zipReslHandler.setZipValidationStatus("Failed");
					} else if (fileName.toLowerCase().contains("onlineimage")) {
						if (!fileExtension.contains("gif") && !fileExtension.contains("jpg")) {
							addError(zipReslHandler, "File " + fileName
									+ " is in invalid format, only 'gif' and 'jpg' formats are allowed.");
							zipReslHandler.setZipValidationStatus("Failed");
						}
					}
					// Every entry is checked against the article ids, including entries whose
					// format was already rejected.
					validateFileName(fileName, zipReslHandler);
				}
			}
			// Check for mandatory Files.
			String missingFile = "";
			if (!articleXmlPresent) {
				missingFile = kArticleXml;
			}
			if (!articleInddPresent) {
				missingFile = StringUtils.isEmpty(missingFile) ? kInDesign : missingFile + ", " + kInDesign;
			}
			if (!onlinePdfPresent) {
				missingFile = StringUtils.isEmpty(missingFile) ? kOnlinePdf : missingFile + ", " + kOnlinePdf;
			}
			if (!StringUtils.isEmpty(missingFile)) {
				addError(zipReslHandler,
						"Mandatory File(s) " + missingFile + " missing, Correct and re-import the files.");
				zipReslHandler.setZipValidationStatus("Failed");
			}
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				return zipReslHandler;
			}
			zipReslHandler.setZipValidationStatus("Success");
		} catch (Exception ex) {
			LOGGER.error("While validating zip file.", ex);
			zipReslHandler.setZipValidationStatus("Failed");
			addError(zipReslHandler, "While validating zip file." + ex.getMessage());
			return zipReslHandler;
		}
		LOGGER.debug("Done with the validations.");
		return zipReslHandler;
	}

	@Override
	public ZipImportResultHandler importZip(String archiveName, IDfSession session, String objectType,
			ZipImportResultHandler zipReslHandler, String journalId, String articleId, String copyRightYear,
			String publisher, String rObjectId) throws Exception {

		Map fileMap = new HashMap<>();
		try {

			ArticleInfo articleInfo = new ArticleInfo();
			articleInfo.setArticleId(articleId);
			articleInfo.setJournalId(journalId);
			articleInfo.setCopyRightYear(copyRightYear);
			articleInfo.setObjectId(rObjectId);
			zipReslHandler.setArticleInfo(articleInfo);

			idfArchiveObj = initArchiveObj(archiveName, session, objectType);
			fileMap = getFiles(zipReslHandler, idfArchiveObj.getFile(null));
			Map<Object, List<ZipEntry>> fileListNew = new HashMap<>(fileMap);
			zipReslHandler = validate(fileListNew, zipReslHandler, 0);
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				zipReslHandler.setImportStatus("Failed");
				return zipReslHandler;
			}
			LOGGER.debug("File map after validation: " + fileMap.toString());
			String rvnImportStageFolderId = "";
			// Create folder structure if it's not available already
			zipReslHandler = getOrCreateRequirdStructure(session, zipReslHandler, publisher);
			Map<String, String> existingFileMap = null;
			// On a re-import, the ids of documents already in the stage folder are collected so
			// that extraction can take them into account.
			if (zipReslHandler.checkForExistingFiles()) {
				existingFileMap = populateExistingFileObjId(zipReslHandler.getStageFolder().getObjectId().getId(),
						session, zipReslHandler, "dm_document", "");
			}
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Extract files first.
			zipReslHandler = extractFilesFromZip(fileMap, zipReslHandler, zipReslHandler.getStageFolder().getObjectId()
					.getId(), session, existingFileMap);
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// Import extracted files to Documentum.
			zipReslHandler = importFiles(rvnImportStageFolderId, zipReslHandler, session, "");
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}
			// After import of the files updating metadata.
			Import200MigrationFiles migration = new Import200MigrationFiles();
			zipReslHandler = migration.updateMetadata(zipReslHandler);
			LOGGER.debug("Updating file import flag in ajwf_migrationarticles.");
			// The import counter and the files-imported flag are updated only on a first import,
			// not on a re-import of existing files.
			if (!zipReslHandler.checkForExistingFiles()) {
				MigrationUtil.updateImportFileFlag(zipReslHandler.getArticleInfo().getObjectId(), session);
			}

		} catch (Exception ex) {
			LOGGER.error("While importing migration files.", ex);
			throw ex;
		} finally {
			destroyArchive(idfArchiveObj);
			closeZip(zipFile, zip);
			deleteTempFiles(zipReslHandler);
		}
		return zipReslHandler;
	}

	/**
	 * Opens the archive's file through the inherited zipFile and zip fields, which importZip
	 * closes later. Entries whose names contain "PrintImage", "WebImage" or "OnlineImage" are
	 * gathered in one list per type, tested in that order and matched case-sensitively. Any other
	 * file gets a single-entry list keyed by its full name, and directories are skipped. On any
	 * error it records the failure on the handler and returns null.
	 */
	protected Map<String, List<ZipEntry>> getFiles(ZipImportResultHandler zipReslHandler, String path)
			throws IOException, DfException {
		LOGGER.debug("Getting files inside zip.");
		LOGGER.debug("idfArchiveObj object path value :" + path);

		Map<String, List<ZipEntry>> filesMap = new HashMap<>();
		try {
			zipFile = new File(path);
			zip = new ZipFile(zipFile);
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {

				// Gets the entry in zip file.
				ZipEntry entry = entries.nextElement();
				String name = entry.getName(); // Gets the file name

				int indexVal = name.lastIndexOf(".");
				// A name containing both "PrintImage" and "WebImage" is grouped as PrintImage.
				String imageType = name.contains(kPrintImage) ? kPrintImage : (name.contains(kWebImage) ? kWebImage
						: (name.contains(kOnlineImage) ? kOnlineImage : ""));
				if (!StringUtils.isEmpty(imageType) && !(entry.isDirectory())) {
					if (filesMap.containsKey(imageType)) {
						List<ZipEntry> zipFilesArray = filesMap.get(imageType);
						zipFilesArray.add(entry);
						filesMap.put(imageType, zipFilesArray);
					} else {
						List<ZipEntry> zipFilesArray = new ArrayList<>();
						zipFilesArray.add(entry);
						filesMap.put(imageType, zipFilesArray);
					}
				}
				// Till here extracting and storing image type entries.

				else if (!(entry.isDirectory())) {

					List<ZipEntry> fileList = new ArrayList<>();
					fileList.add(entry);
					filesMap.put(name, fileList);
				}
			}
		} catch (Exception ex) {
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
	 * Checks that a name follows journalId_year_articleId. For example,
	 * "1234_2021_5678_article.xml" is split into tokens 1234, 2021, 5678 and article.xml. Each of
	 * the first three tokens must be numeric and equal to the value in ArticleInfo. Only the first
	 * mismatch is reported.
	 */
	private ZipImportResultHandler validateFileName(String fileName, ZipImportResultHandler zipReslHandler) {

		boolean isValidName = true;
		try {
			ArticleInfo articleInfo = zipReslHandler.getArticleInfo();
			String originalFileName = fileName;
			// Only the part after the last slash is checked, so folders inside the zip do not
			// affect the tokens.
			if (fileName.contains("/")) {
				int startIndex = fileName.lastIndexOf("/") + 1;
				fileName = fileName.substring(startIndex);
			}
			if (!fileName.contains("_")) {
				addError(zipReslHandler, "File " + originalFileName + " is in in-correct format, Correct and re-import the file.");
				zipReslHandler.setZipValidationStatus("Failed");
				return zipReslHandler;
			}
			String[] fileNameTokens = fileName.split("_");
			String errMsg = "";
			// A name with exactly one underscore has no third token, so this index throws and the
			// catch block records the exception message as the error.
			String articleIdVal = fileNameTokens[2];
			// For "1234_2021_5678.pdf", the third token is "5678.pdf", and cutting at the last dot
			// leaves the article id "5678".
			if (!StringUtils.isEmpty(fileNameTokens[2]) && fileNameTokens[2].contains(".")) {
				int indexVal = fileNameTokens[2].lastIndexOf(".");
				articleIdVal = fileNameTokens[2].substring(0, indexVal);
				LOGGER.debug("articleIdVal value : " + articleIdVal);
			}

			if (StringUtils.isEmpty(fileNameTokens[0]) || !StringUtils.isNumeric(fileNameTokens[0])
					|| !articleInfo.getJournalId().equals(fileNameTokens[0])) {
				errMsg = "Journal Id value (" + fileNameTokens[0] + ") is invalid.";
			} else if (StringUtils.isEmpty(fileNameTokens[1]) || !StringUtils.isNumeric(fileNameTokens[1])
					|| !articleInfo.getCopyRightYear().equals(fileNameTokens[1])) {
				errMsg = "CopyRight Year value (" + fileNameTokens[1] + ") is invalid.";
			} else if (StringUtils.isEmpty(articleIdVal) || !StringUtils.isNumeric(articleIdVal)
					|| !articleInfo.getArticleId().equals(articleIdVal)) {
				errMsg = "Article Id value (" + articleIdVal + ") is invalid.";
			}
			if (!StringUtils.isEmpty(errMsg)) {
				addError(zipReslHandler, "File " + originalFileName + " is in in-correct format, Correct and re-import the file, " + errMsg);
				zipReslHandler.setZipValidationStatus("Failed");
			}
			return zipReslHandler;
		} catch (Exception ex) {
			LOGGER.error("While validating file names,", ex);
			addError(zipReslHandler, "While validating file names, " + ex.getMessage());
			zipReslHandler.setZipValidationStatus("Failed");
			return zipReslHandler;
		}
	}

	private static final Logger LOGGER = new Logger(Import200MigrationFiles.class);
}
