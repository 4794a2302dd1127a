package com.brarenor.ajwf.article;

/**
 * The ids of the article a zip import is for: journal, copyright year, article id and the object id
 * the import was started for.
 */
public class ArticleInfo {

	/**
	 * Every field starts null; getObjectName() does not check them.
	 */
	private String articleId;
	private String journalId;
	private String copyRightYear;
	private String objectId;

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getJournalId() {
		return journalId;
	}

	public void setJournalId(String journalId) {
		this.journalId = journalId;
	}

	public String getCopyRightYear() {
		return copyRightYear;
	}

	public void setCopyRightYear(String copyRightYear) {
		this.copyRightYear = copyRightYear;
	}

	/**
	 * @return the object id the import was started for (the article's target folder or its
	 *         migration record)
	 */
	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/**
	 * The name of the article folder: journal_year_article_Article, e.g. "41812_2014_14_Article".
	 */
	public String getObjectName() {
		// Plain concatenation, so an unset field appears as the text "null", e.g.
		// "41812_null_14_Article" when the year was never set.
		return journalId + "_" + copyRightYear + "_" + articleId + "_Article";
	}
}
