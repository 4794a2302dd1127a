/*
 * Validates and imports an article's zip of production files, then marks the article folder as
 * having its PDFs. importZip drives the run: it records the article identifiers on the result
 * handler, lists the archive entries through getFiles and checks them with validate. It then hands
 * off to the inherited extraction and import steps and a metadata update before setting the folder
 * status. Every stage reports through the shared ZipImportResultHandler, and a "Failed" status
 * stops the run early. The expected file names are built for each run from the handler's
 * ArticleInfo.
 */
package com.brarenor.ajwf.autoarticleupdate;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.article.ArticleInfo;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;
import com.brarenor.ajwf.migration.Import200MigrationFiles;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.lang.StringUtils;

/**
 * Class which validates and imports the zip file for the article and updates
 * the meta-data for the same.
 * 
 * 
 */
public class ArticleImportModule extends ValidateAndImportZip {
	/**
	 * Category labels, one per expected file. validate copies this list and validateFile removes a
	 * label once its file is found, so whatever remains is reported as missing.
	 */
	private final List<String> requiredFileList = Arrays.asList("InDesign", "PrintPDF", "PitStopReportPrintPDF", "OnlinePDF", "PitStopReportOnlinePDF");

	// most probable file names to be imported.
	String inDesignFileName;
	String printPdfFileName;
	String pitStopPrintPdfFileName;
	String onlinePdfFileName;
	String pitStopOnlinePdfFileName;

	// expected file name suffixes.
	private final String FILE_SUFFIX_INDESIGN = "article.indd";
	private final String FILE_SUFFIX_PRINT_PDF = "printpdf.pdf";
	private final String FILE_SUFFIX_PITSTOP_REPORT_PRINT = "pitstopreport_printpdf.pdf";
	private final String FILE_SUFFIX_ONLINE_PDF = "onlinepdf.pdf";
	private final String FILE_SUFFIX_PITSTOP_REPORT = "pitstopreport_onlinepdf.pdf";

	/**
	 * Archive object fetched by importZip and kept in a field so the finally block can destroy it
	 * on every exit path.
	 */
	IDfDocument idfArchiveObj = null;

	/**
	 * Returns at once, unchanged, if errors are already recorded. Each entry's base name must
	 * contain an underscore and match one expected name. An unexpected name marks the result
	 * Failed, but the loop keeps collecting errors. Success is set only when no entry failed and
	 * all five categories were seen.
	 */
	protected ZipImportResultHandler validate(Map<Object, List<ZipEntry>> fileList,
			ZipImportResultHandler zipReslHandler, int advRequiredCnt) {

		try {
			Map<Object, List<ZipEntry>> fileListNew = new HashMap<Object, List<ZipEntry>>(fileList);

			if (zipReslHandler.getErrorList() != null && zipReslHandler.getErrorList().size() > 0 || fileListNew == null) {
				return zipReslHandler;
			}

			LOGGER.debug("Validating files inside zip, file list :" + fileListNew.toString());

			// Must run before the loop, since validateFile compares each name with the names built
			// here.
			generateFileNames(zipReslHandler);
			List<String> missingFileList = new ArrayList<String>(this.requiredFileList);

			Iterator<Map.Entry<Object, List<ZipEntry>>> fileListItr = fileListNew.entrySet().iterator();
			while (fileListItr.hasNext()) {
				Map.Entry<Object, List<ZipEntry>> pair = fileListItr.next();
				Iterator<ZipEntry> valueItr = pair.getValue().iterator();
				while (valueItr.hasNext()) {
					ZipEntry entry = valueItr.next();

					String fileName = entry.getName();
					String fileNameWithPath = fileName;

					// Only the base name is compared, so "pdf/J1_2020_A7_onlinepdf.pdf" is checked
					// as "J1_2020_A7_onlinepdf.pdf", while error messages still show the full
					// path.
					if (fileName.contains("/")) {
						int startIndex = fileName.lastIndexOf("/") + 1;
						fileName = fileName.substring(startIndex);
					}

					// A name without any underscore cannot equal any generated name, so validation
					// stops here without checking the remaining entries.
					if (!fileName.contains("_")) {
						this.addError(zipReslHandler, "File " + fileNameWithPath
								+ " is in in-correct format, Correct and re-import the file.");
						zipReslHandler.setZipValidationStatus("Failed");
						return zipReslHandler;
					}

					zipReslHandler = validateFile(zipReslHandler, fileNameWithPath, fileName, missingFileList);
				}
			}

			// Missing labels are joined into one message, for example "OnlinePDF,
			// PitStopReportOnlinePDF file(s) missing in the zip...".
			if (missingFileList != null && missingFileList.size() > 0) {
				String missingFileStr = StringUtils.join(missingFileList.toArray(), ", ");

				this.addError(zipReslHandler, missingFileStr
						+ " file(s) missing in the zip, please correct the zip and re-import");
				zipReslHandler.setZipValidationStatus("Failed");

				return zipReslHandler;
			}
			// Reached when every category was found but some entry was unexpected or its check
			// threw.
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				return zipReslHandler;
			}

			zipReslHandler.setZipValidationStatus("Success");
		} catch (Exception ex) {
			LOGGER.error("While validating zip file.", ex);
			zipReslHandler.setZipValidationStatus("Failed");
			this.addError(zipReslHandler, "While validating zip file." + ex.getMessage());
			return zipReslHandler;
		}

		return zipReslHandler;
	}

	/**
	 * Method which imports the files inside zip and updates the meta-data.
	 * 
	 * @param archiveName
	 *            :- name of the archive object which needs to be imported.
	 * @param session
	 * @param objectType
	 * @param zipReslHandler
	 * @return ZipImportResultHandler
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public ZipImportResultHandler importZip(String archiveName, IDfSession session, String objectType,
			ZipImportResultHandler zipReslHandler, String journalId, String articleId, String copyRightYear,
			String publisher, String rObjectId) throws Exception {
		Map fileMap = new HashMap();

		try {
			// The handler carries this ArticleInfo to generateFileNames during validation, so it
			// must be set before validate runs.
			ArticleInfo articleInfo = new ArticleInfo();
			articleInfo.setArticleId(articleId);
			articleInfo.setJournalId(journalId);
			articleInfo.setCopyRightYear(copyRightYear);
			articleInfo.setObjectId(rObjectId);
			zipReslHandler.setArticleInfo(articleInfo);

			// getFile(null) gives a local file path for the archive content, and getFiles opens
			// that path as a zip.
			idfArchiveObj = initArchiveObj(archiveName, session, objectType);
			// get the entries inside the zip.
			fileMap = getFiles(zipReslHandler, idfArchiveObj.getFile(null));
			// the zip could not be read, the failure is already recorded.
			if (fileMap == null) {
				return zipReslHandler;
			}

			Map<Object, List<ZipEntry>> fileListNew = new HashMap<Object, List<ZipEntry>>(fileMap);
			// Validate the received input zip file and extraction.
			zipReslHandler = this.validate(fileListNew, zipReslHandler, 0);

			// mark the import as failed and return.
			if ("Failed".equals(zipReslHandler.getZipValidationStatus())) {
				// A failed validation is also recorded as a failed import, so callers that check
				// only the import status still see it.
				zipReslHandler.setImportStatus("Failed");
				return zipReslHandler;
			}

			LOGGER.debug("File map after validation: " + fileMap.toString());

			// get the document id's based on the name.
			Map<String, String> existingFileMap = this.populateExistingFileObjId(rObjectId, session, zipReslHandler,
					"dm_document", "");
			// Later stages report failure through the import status rather than by throwing, so
			// each one is followed by this check.
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}

			// extract the files.
			zipReslHandler = this.extractFilesFromZip(fileMap, zipReslHandler, rObjectId, session, existingFileMap);
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}

			// import the files into repository.
			zipReslHandler = this.importFiles(rObjectId, zipReslHandler, session,
					"ajwf_workitem");
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}

			Import200MigrationFiles migration = new Import200MigrationFiles();
			zipReslHandler = migration.updateMetadata(zipReslHandler);
			if ("Failed".equals(zipReslHandler.getImportStatus())) {
				return zipReslHandler;
			}

			// Runs last, so the folder status changes only when every earlier stage ended without
			// a Failed status.
			this.updateArticleStatus(session, articleInfo);
		} catch (Exception ex) {
			LOGGER.error("While importing article files.", ex);
			throw ex;
		} finally {
			// Runs on every return path, including the early ones, so the archive object, the open
			// zip and the temporary files are released even after a failure.
			this.destroyArchive(idfArchiveObj);
			this.closeZip(zipFile, zip);
			this.deleteTempFiles(zipReslHandler);
		}
		return zipReslHandler;
	}

	/**
	 * Checks are tried in order, and the first match returns. Each check needs the suffix and a
	 * case-insensitive match with the generated name, because suffixes overlap. For example,
	 * "J1_2020_A7_pitstopreport_printpdf.pdf" contains "_printpdf.pdf" but differs from
	 * printPdfFileName, so it falls through to the PitStop print check. A second file for a
	 * category already removed passes without error.
	 */
	private ZipImportResultHandler validateFile(ZipImportResultHandler zipReslHandler, String fileNameWithPath,
			String fileName, List<String> missingFileList) {
		try {
			if (fileName.toLowerCase().contains("_" + FILE_SUFFIX_INDESIGN)
					&& fileName.equalsIgnoreCase(this.inDesignFileName)) {
				missingFileList.remove("InDesign");
				return zipReslHandler;
			}

			if (fileName.toLowerCase().contains("_" + FILE_SUFFIX_PRINT_PDF)
					&& fileName.equalsIgnoreCase(this.printPdfFileName)) {
				missingFileList.remove("PrintPDF");
				return zipReslHandler;
			}

			if (fileName.toLowerCase().contains("_" + FILE_SUFFIX_PITSTOP_REPORT_PRINT)
					&& fileName.equalsIgnoreCase(this.pitStopPrintPdfFileName)) {
				missingFileList.remove("PitStopReportPrintPDF");
				return zipReslHandler;
			}

			if (fileName.toLowerCase().contains(FILE_SUFFIX_ONLINE_PDF)
					&& fileName.equalsIgnoreCase(this.onlinePdfFileName)) {
				missingFileList.remove("OnlinePDF");

				return zipReslHandler;
			}

			if (fileName.toLowerCase().contains("_" + FILE_SUFFIX_PITSTOP_REPORT)
					&& fileName.equalsIgnoreCase(this.pitStopOnlinePdfFileName)) {
				missingFileList.remove("PitStopReportOnlinePDF");
				return zipReslHandler;
			}

			// No category matched. The failure is recorded, but the caller keeps scanning the
			// other entries.
			this.addError(zipReslHandler, "Unexpected file received '" + fileNameWithPath + "'.");
			zipReslHandler.setZipValidationStatus("Failed");
			return zipReslHandler;

		} catch (Exception ex) {
			LOGGER.error("While validating file names,", ex);
			this.addError(zipReslHandler, "While validating file names, " + ex.getMessage());

			zipReslHandler.setZipValidationStatus("Failed");
			return zipReslHandler;
		}
	}

	private void generateFileNames(ZipImportResultHandler zipReslHandler) {
		String articleInfoStr;
		ArticleInfo articleInfo = zipReslHandler.getArticleInfo();

		// Example: journal "J1", year "2020" and article "A7" give "J1_2020_A7", so the InDesign
		// name becomes "J1_2020_A7_article.indd".
		articleInfoStr = articleInfo.getJournalId() + "_"
				+ articleInfo.getCopyRightYear() + "_"
				+ articleInfo.getArticleId();

		this.inDesignFileName = articleInfoStr + "_" + FILE_SUFFIX_INDESIGN;
		this.printPdfFileName = articleInfoStr + "_" + FILE_SUFFIX_PRINT_PDF;
		this.pitStopPrintPdfFileName = articleInfoStr + "_"
				+ FILE_SUFFIX_PITSTOP_REPORT_PRINT;
		this.onlinePdfFileName = articleInfoStr + "_" + FILE_SUFFIX_ONLINE_PDF;
		this.pitStopOnlinePdfFileName = articleInfoStr + "_"
				+ FILE_SUFFIX_PITSTOP_REPORT;

		LOGGER.info("InDesign File Name :"
				+ this.inDesignFileName
				+ "PrintPdf File Name :"
				+ this.printPdfFileName
				+ "PitStop PrintPdf File Name :"
				+ pitStopPrintPdfFileName
				+ "OnlinePdf File Name :"
				+ this.onlinePdfFileName
				+ "PitStop OnlinePdf File Name :" + this.pitStopOnlinePdfFileName);
	}

	@SuppressWarnings("unchecked")
	protected Map<String, List<ZipEntry>> getFiles(ZipImportResultHandler zipReslHandler, String path)
			throws IOException, DfException {
		LOGGER.debug("Getting files inside zip.");

		LOGGER.info("idfArchiveObj object path value :" + path);
		// Keys are full entry names and each list holds only that entry; directory entries are
		// skipped.
		Map<String, List<ZipEntry>> filesMap = new HashMap<String, List<ZipEntry>>();
		try {
			zipFile = new File(path);
			// The ZipFile stays open in the instance's zip field, and importZip's finally block
			// closes it.
			zip = new ZipFile(zipFile);
			Enumeration<? extends ZipEntry> en = zip.entries();

			while (en.hasMoreElements()) {
				ZipEntry entry = en.nextElement();
				String name = entry.getName();

				if (!entry.isDirectory()) {
					List<ZipEntry> fileList = new ArrayList<ZipEntry>();
					fileList.add(entry);
					filesMap.put(name, fileList);
				}
			}
		} catch (Exception ex) {
			LOGGER.error("While extracting files from zip,", ex);
			this.addError(zipReslHandler, "While extracting files from zip.");
			zipReslHandler.setZipValidationStatus("Failed");
			zipReslHandler.setImportStatus("Failed");
			// Null tells importZip to stop. Both statuses are already Failed and an error is
			// recorded.
			return null;
		}
		LOGGER.debug("Done with the file extraction, final map :" + filesMap.toString());
		return filesMap;
	}

	/**
	 * Method which updates the status to 'PDF Creation Completed'.
	 * 
	 * @param session
	 * @param articleInfo
	 * @throws DfException
	 */
	private void updateArticleStatus(IDfSession session, ArticleInfo articleInfo) throws DfException {
		try {
			// single quotes are doubled so the name stays inside the DQL literal.
			String dql = "ajwf_article_folder where object_name like '"
					+ String.valueOf(articleInfo.getObjectName()).replace("'", "''") + "'";
			IDfFolder articleFolder = (IDfFolder) session.getObjectByQualification(dql);
			// If no folder matches the qualification, nothing is updated and no error is raised.
			if (articleFolder != null) {
				articleFolder.setString("article_status", "PDF Creation Completed");
				articleFolder.save();
			}
		} catch (DfException ex) {
			LOGGER.error("Error : " + "While updating article status, " + ex.getStackTraceAsString());
			throw ex;
		}
	}

	/**
	 * Logger instance
	 */
	private static final Logger LOGGER = new Logger(ArticleImportModule.class);
}
