package com.brarenor.ajwf.modules.openaccess;

/**
 * Search result row for one article awaiting open access verification. Every field starts as an
 * empty string, so getters return "" rather than null until a setter stores null. The received
 * date is kept as preformatted text.
 */
public class OAArticle {

	private String articleName = "";
	private String articleObjectID = "";
	private String workitemID = "";
	private String articleReceivedDate = "";

	/**
	 * @return the articleReceivedDate
	 */
	public String getArticleReceivedDate() {

		return articleReceivedDate;
	}

	/**
	 * @param articleReceivedDate
	 *            the articleReceivedDate to set
	 */
	public void setArticleReceivedDate(String articleReceivedDate) {

		this.articleReceivedDate = articleReceivedDate;
	}

	/**
	 * @return the workitemID
	 */
	public String getWorkitemID() {

		return workitemID;
	}

	/**
	 * @param workitemID
	 *            the workitemID to set
	 */
	public void setWorkitemID(String workitemID) {

		this.workitemID = workitemID;
	}

	/**
	 * @return the articleName
	 */
	public String getArticleName() {

		return articleName;
	}

	/**
	 * @param articleName
	 *            the articleName to set
	 */
	public void setArticleName(String articleName) {

		this.articleName = articleName;
	}

	/**
	 * @return the articleObjectID
	 */
	public String getArticleObjectID() {

		return articleObjectID;
	}

	/**
	 * @param articleObjectID
	 *            the articleObjectID to set
	 */
	public void setArticleObjectID(String articleObjectID) {

		this.articleObjectID = articleObjectID;
	}
}
