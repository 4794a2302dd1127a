package com.brarenor.ajwf.modules.adminqueries;

import com.documentum.fc.common.IDfId;

/**
 * Holds one image-to-author-query row: the relation object id, the image title, the author query
 * id and its joined English query text.
 */
public class ImageAuthorQueryResults {

	private IDfId relationObjectId;
	private String title;
	private String queryEn;
	private String authorId;
	
	/**
	 * @return the relationObjectId
	 */
	public IDfId getRelationObjectId() {
		return relationObjectId;
	}
	/**
	 * @param relationObjectId the relationObjectId to set
	 */
	public void setRelationObjectId(IDfId relationObjectId) {
		this.relationObjectId = relationObjectId;
	}
	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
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
	 * @return the authorId
	 */
	public String getAuthorId() {
		return authorId;
	}
	/**
	 * @param authorId the authorId to set
	 */
	public void setAuthorId(String authorId) {
		this.authorId = authorId;
	}
	
}
