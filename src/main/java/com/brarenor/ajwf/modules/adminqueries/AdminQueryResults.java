package com.brarenor.ajwf.modules.adminqueries;

import com.documentum.fc.common.IDfId;

/**
 * Holds one author query of the library: its object id, department, English summary and the
 * joined query texts in English and German.
 */
public class AdminQueryResults {

	/**
	 * Every field starts as null and stays null until its setter runs. The getters return whatever
	 * was set, with no checks.
	 */
	private IDfId authorObjectId;
	private String department;
	private String summary;
	/**
	 * queryEn and queryDe each hold the query texts already joined into one string. Nothing here
	 * splits them or joins them again.
	 */
	private String queryEn;
	private String queryDe;

	/**
	 * @return the authorObjectId
	 */
	public IDfId getAuthorObjectId() {
		return authorObjectId;
	}
	/**
	 * @param authorObjectId the authorObjectId to set
	 */
	public void setAuthorObjectId(IDfId authorObjectId) {
		this.authorObjectId = authorObjectId;
	}
	/**
	 * @return the department
	 */
	public String getDepartment() {
		return department;
	}
	/**
	 * @param department the department to set
	 */
	public void setDepartment(String department) {
		this.department = department;
	}
	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}
	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}
	/**
	 * @return the queryEn
	 */
	public String getQueryEn() {
		return queryEn;
	}
	/**
	 * @param queryEn the queryEn to set
	 */
	public void setQueryEn(String queryEn) {
		this.queryEn = queryEn;
	}
	/**
	 * @return the queryDe
	 */
	public String getQueryDe() {
		return queryDe;
	}
	/**
	 * @param queryDe the queryDe to set
	 */
	public void setQueryDe(String queryDe) {
		this.queryDe = queryDe;
	}

}
