package com.brarenor.ajwf.modules.adminqueries;

/**
 * Input for one language of an author query: the language code and the ordered query texts stored
 * in the repeating "queries" attribute.
 */
public class AdminQueryLanguageInput {
	
	

	private String queryLanguage;

	/**
	 * Must not be null when passed to AdminQuery, which iterates it directly.
	 */
	private String adminQuery[];

	/**
	 * @return the queryLanguage
	 */
	public String getQueryLanguage() {
		return queryLanguage;
	}

	/**
	 * @param queryLanguage the queryLanguage to set
	 */
	public void setQueryLanguage(String queryLanguage) {
		this.queryLanguage = queryLanguage;
	}

	/**
	 * @return the adminQuery
	 */
	public String[] getAdminQuery() {
		return adminQuery;
	}

	/**
	 * @param adminQuery the adminQuery to set
	 */
	public void setAdminQuery(String[] adminQuery) {
		this.adminQuery = adminQuery;
	}

}
