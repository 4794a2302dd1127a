/*
 * Imports a zip archive by choosing a ValidateAndImportZip implementation from the import type and
 * running it with a shared ZipImportResultHandler. Migration imports use the 200 or 300 importer
 * depending on whether an issue name is given, and article imports use ArticleImportModule. Any
 * other type is rejected. Afterwards the handler's error list is wrapped in red font markup and
 * its results are copied into a ZipImportResultHandlerModules for the caller.
 */
package com.brarenor.ajwf.zip;

import com.documentum.fc.client.IDfSession;
import com.brarenor.ajwf.advertisement.ZipImportResultHandlerModules;
import com.brarenor.ajwf.autoarticleupdate.ArticleImportModule;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.zip.ValidateAndImportZip;
import com.brarenor.ajwf.commons.util.zip.ZipImportResultHandler;
import com.brarenor.ajwf.migration.Import200MigrationFiles;
import com.brarenor.ajwf.migration.Import300MigrationFiles;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Import the zip files into the DCTM.
 * </p>
 */
public class ImportZipFile {

	/**
	 * Logger field.
	 */
	private static final Logger LOGGER = new Logger(ImportZipFile.class);

	/**
	 * @param archiveName - Zip file path.
	 * @param journalIdVal - Journal id value.
	 * @param articleIdVal - Article id value.
	 * @param copyRightYear - Copy Right Year.
	 * @param importType - Import type.
	 * @param session - Docbase session object. 
	 * @return the import results
	 * @throws Exception - when the import fails or the import type is invalid.
	 */
	public ZipImportResultHandlerModules importZipFiles(
			final String archiveName,final String journalIdVal,
			final String articleIdVal, final String copyRightYear, 
			final String importType, final IDfSession session,
			final String publisher,final String rObjectId, final String issueName) throws Exception {

		ZipImportResultHandler zipReslHandler = new ZipImportResultHandler();
		ZipImportResultHandlerModules zipReslMod = new ZipImportResultHandlerModules();
		ValidateAndImportZip importZip = null;
		try{
			if("MigrationImport".equals(importType)){
				// StringUtils.isEmpty is true for both null and "", so either one selects the 200
				// importer.
				if(StringUtils.isEmpty(issueName)){
					importZip = new Import200MigrationFiles();
				}else{
					importZip = new Import300MigrationFiles();
					zipReslHandler.setIssueName(issueName);
				}
				// The import type is recorded on the handler only for migration imports.
				zipReslHandler.setImportType(importType);
			}else if("ArticleImport".equals(importType)){
				importZip = new ArticleImportModule();
			}else{
				LOGGER.debug("Invalid import type " + importType);
				// This exception is caught by the handler below, logged a second time and rethrown
				// to the caller.
				throw new UnsupportedOperationException("Invalid import type "+ importType);
			}

			// The importer returns the handler it filled, and that replaces the local instance.
			zipReslHandler = importZip.importZip(archiveName, session,
					"ajwf_workitem",zipReslHandler,journalIdVal,articleIdVal,copyRightYear,publisher,rObjectId);

			// A null error list counts as zero, so no markup is added.
			int errorListCount = zipReslHandler.getErrorList() != null? zipReslHandler.getErrorList().size():0;
			if(errorListCount > 0){
				// Adding at index size appends. For example ["a","b"] becomes ["<font color =
				// red>","a","b","</font>"].
				zipReslHandler.getErrorList().add(0,"<font color = red>");
				zipReslHandler.getErrorList().add(zipReslHandler.getErrorList().size(), "</font>");
			}

			zipReslMod.setErrorList(zipReslHandler.getErrorList());
			zipReslMod.setImportedObjects(zipReslHandler.getImportedObjects());
			zipReslMod.setImportFileCount(zipReslHandler.getImportFileCount());
			zipReslMod.setImportFileList(zipReslHandler.getImportFileList());
			zipReslMod.setImportStatus(zipReslHandler.getImportStatus());
			zipReslMod.setZipValidationStatus(zipReslHandler.getZipValidationStatus());
		}catch(Exception ex){
			// Errors are logged here and then propagated unchanged, so no partial result object is
			// returned.
			LOGGER.error("While importing files inside zip.", ex);
			throw ex;
		}
		return zipReslMod;
	}

}
