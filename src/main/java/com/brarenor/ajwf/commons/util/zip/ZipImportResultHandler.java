package com.brarenor.ajwf.commons.util.zip;

import com.documentum.fc.client.IDfFolder;
import com.brarenor.ajwf.advertisement.ZipImportResultHandlerModules;
import com.brarenor.ajwf.article.ArticleInfo;

/**
 * The state of one zip import as it passes through the steps of {@link ValidateAndImportZip}: the
 * six result fields of {@link ZipImportResultHandlerModules} plus what the steps hand on to each
 * other (the article, the issue and import type, the stage folder of a migration and whether it
 * already held files).
 * <p>
 * The import file list maps each file extracted from the zip to the id of the existing document it
 * replaces as a new version, or to "" for a new document.
 * </p>
 */
public class ZipImportResultHandler extends ZipImportResultHandlerModules {

	private ArticleInfo articleInfo;
	private String issueName;
	private String importType;
	private IDfFolder stageFolder;
	/**
	 * Stays false until getOrCreateRequirdStructure finds documents below the stage folder.
	 */
	private boolean existingFiles = false;

	public ArticleInfo getArticleInfo() {
		return articleInfo;
	}

	public void setArticleInfo(ArticleInfo articleInfo) {
		this.articleInfo = articleInfo;
	}

	public String getIssueName() {
		return issueName;
	}

	public void setIssueName(String issueName) {
		this.issueName = issueName;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	/**
	 * @return the stage folder a migration imports into, set by getOrCreateRequirdStructure
	 */
	public IDfFolder getStageFolder() {
		// Null until the structure step succeeds. Filing by group then throws "No folder to import
		// into.", which importFiles records as Failed.
		return stageFolder;
	}

	public void setStageFolder(IDfFolder stageFolder) {
		this.stageFolder = stageFolder;
	}

	/**
	 * @return true on a re-import: the stage folder already held documents
	 */
	public boolean checkForExistingFiles() {
		return existingFiles;
	}

	public void setExistingFiles(boolean existingFiles) {
		this.existingFiles = existingFiles;
	}
}
