/*
 * Collects per-article status: completion counts, a list of ArticleDeliverables, and yes-or-no
 * flags for files that exist or were imported. Most flags are Strings holding "true" or "false"
 * rather than booleans, and the ESM file count is a String too, so callers compare text instead of
 * testing values. Only bIsActionRequired is a real boolean. Several fields are public and can be
 * written directly, bypassing the setters.
 */
package com.brarenor.ajwf.base_objects;

import java.util.List;

public class ArticleActionItems {
	
	/**
	 * Both counts start at zero. Nothing here checks that doneCount stays at or below totalCount.
	 */
	public int totalCount = 0;
	public int doneCount = 0;
	/**
	 * Kept as text and defaulting to "0", so parse it before doing arithmetic with it.
	 */
	public String esmFileCount = "0";
	public String isesmPresent = "false";
	public boolean bIsActionRequired = false;
	
	/**
	 * Null until setArticleDeliverables is called, so getArticleDeliverables can return null
	 * rather than an empty list.
	 */
	List<ArticleDeliverables> articleDeliverables;
	String normalizedMSExist = "false";
	String xmlWithBodyExist = "false";
	String onlinePDFExist = "false";
	String indesignFileExist = "false";
	String copyEditingFileExist = "false";
	String pitstopReportFileExist = "false";
	String proofPDFFileExist = "false";
	
	public String coverFilesImported = "false";
	public String bmFilesImported = "false";
	public String fmFilesImported = "false";
	
	/**
	 * Has no initializer, so it takes the int default of zero.
	 */
	int apageGroupCount;
	
	String fundingXMLExists = "false";

	public String getFundingXMLExists() {
		return fundingXMLExists;
	}

	public void setFundingXMLExists(String fundingXMLExists) {
		this.fundingXMLExists = fundingXMLExists;
	}

	public List<ArticleDeliverables> getArticleDeliverables() {
		return articleDeliverables;
	}


	public String getCopyEditingFileExist() {
		return copyEditingFileExist;
	}


	public int getDoneCount() {
		return doneCount;
	}


	public String getEsmFileCount() {
		return esmFileCount;
	}


	public String getIndesignFileExist() {
		return indesignFileExist;
	}


	/**
	 * Uses get/set naming like the other accessors, although the field it reads is
	 * bIsActionRequired.
	 */
	public boolean getIsActionRequired() {
		return bIsActionRequired;
	}


	public String getNormalizedMSExist() {
		return normalizedMSExist;
	}


	public String getOnlinePDFExist() {
		return onlinePDFExist;
	}


	public int getTotalCount() {
		return totalCount;
	}


	public String getXmlWithBodyExist() {
		return xmlWithBodyExist;
	}


	/**
	 * Despite the is prefix, this returns the String flag, "false" by default, not a boolean.
	 */
	public String isIsesmPresent() {
		return isesmPresent;
	}


	public void setArticleDeliverables(List<ArticleDeliverables> articleDeliverables) {
		this.articleDeliverables = articleDeliverables;
	}


	public void setCopyEditingFileExist(String copyEditingFileExist) {
		this.copyEditingFileExist = copyEditingFileExist;
	}


	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}


	public void setEsmFileCount(String esmFileCount) {
		this.esmFileCount = esmFileCount;
	}


	public void setIndesignFileExist(String indesignFileExist) {
		this.indesignFileExist = indesignFileExist;
	}


	public void setIsActionRequired(boolean bIsActionRequired) {
		this.bIsActionRequired = bIsActionRequired;
	}


	public void setIsesmPresent(String isesmPresent) {
		this.isesmPresent = isesmPresent;
	}


	public void setNormalizedMSExist(String normalizedMSExist) {
		this.normalizedMSExist = normalizedMSExist;
	}


	public void setOnlinePDFExist(String onlinePDFExist) {
		this.onlinePDFExist = onlinePDFExist;
	}


	public void setPitstopReportFileExist(String pitstopReportFileExist) {
		this.pitstopReportFileExist = pitstopReportFileExist;
	}


	public void setProofPDFFileExist(String proofPDFFileExist) {
		this.proofPDFFileExist = proofPDFFileExist;
	}


	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}


	public void setXmlWithBodyExist(String xmlWithBodyExist) {
		this.xmlWithBodyExist = xmlWithBodyExist;
	}

	public String getCoverFilesImported() {
		return coverFilesImported;
	}

	public void setCoverFilesImported(String coverFilesImported) {
		this.coverFilesImported = coverFilesImported;
	}

	public String getBmFilesImported() {
		return bmFilesImported;
	}

	public void setBmFilesImported(String bmFilesImported) {
		this.bmFilesImported = bmFilesImported;
	}

	public String getFmFilesImported() {
		return fmFilesImported;
	}

	public void setFmFilesImported(String fmFilesImported) {
		this.fmFilesImported = fmFilesImported;
	}
	
	public int getApageGroupCount() {
		return apageGroupCount;
	}

	public void setApageGroupCount(int apageGroupCount) {
		this.apageGroupCount = apageGroupCount;
	}

	

}
