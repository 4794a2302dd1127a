/*
 * Carries the repository id of an article and the ids of the folders tied to it: work, delivery,
 * copy editing, graphics, log, stage and e-proofing folders. The constructor passes one system
 * object id to BaseObject and also stores it in this class's own objectId, which the getObjectId
 * and setObjectId overrides read and write. Every folder id is null until a caller sets it. The
 * fields are public, so they can be assigned directly as well as through the setters, and toString
 * lists each one.
 */
package com.brarenor.ajwf.base_objects;

public class Article extends BaseObject {
	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getWorkFolderId() {
		return workFolderId;
	}

	public void setWorkFolderId(String workFolderId) {
		this.workFolderId = workFolderId;
	}

	public String getCopyEditingFolderId() {
		return copyEditingFolderId;
	}

	public void setCopyEditingFolderId(String copyEditingFolderId) {
		this.copyEditingFolderId = copyEditingFolderId;
	}

	public String getDeliveryFolderId() {
		return deliveryFolderId;
	}

	public void setDeliveryFolderId(String deliveryFolderId) {
		this.deliveryFolderId = deliveryFolderId;
	}

	public String getAdditionalFolderId() {
		return additionalFolderId;
	}

	public void setAdditionalFolderId(String additionalFolderId) {
		this.additionalFolderId = additionalFolderId;
	}

	/**
	 * Overrides the BaseObject accessor to return the field declared in this class, so whatever
	 * BaseObject keeps for itself is not consulted here.
	 */
	@Override
	public String getObjectId() {
		return objectId;
	}

	@Override
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String geteProofingDeliveryFolderId() {
		return eProofingDeliveryFolderId;
	}

	public void seteProofingDeliveryFolderId(String eProofingDeliveryFolderId) {
		this.eProofingDeliveryFolderId = eProofingDeliveryFolderId;
	}

	public String getCopyEditingLogFolderId() {
		return copyEditingLogFolderId;
	}

	public void setCopyEditingLogFolderId(String copyEditingLogFolderId) {
		this.copyEditingLogFolderId = copyEditingLogFolderId;
	}

	public String getGraphicsFolderId() {
		return graphicsFolderId;
	}

	public void setGraphicsFolderId(String graphicsFolderId) {
		this.graphicsFolderId = graphicsFolderId;
	}

	



	/**
	 * Backed by OnlineGraphicsFolderId, the one field here whose name begins with a capital
	 * letter. The setter assigns it without this., which compiles because the parameter name
	 * differs in case.
	 */
	public String getOnlineGraphicsFolderId() {
		return OnlineGraphicsFolderId;
	}

	public void setOnlineGraphicsFolderId(String onlineGraphicsFolderId) {
		OnlineGraphicsFolderId = onlineGraphicsFolderId;
	}

	public String getWebGraphicsFolderId() {
		return webGraphicsFolderId;
	}

	public void setWebGraphicsFolderId(String webGraphicsFolderId) {
		this.webGraphicsFolderId = webGraphicsFolderId;
	}

	public String getPrintGraphicsFolderId() {
		return printGraphicsFolderId;
	}

	public void setPrintGraphicsFolderId(String printGraphicsFolderId) {
		this.printGraphicsFolderId = printGraphicsFolderId;
	}

	public String getGraphicsLogFolderId() {
		return graphicsLogFolderId;
	}

	public void setGraphicsLogFolderId(String graphicsLogFolderId) {
		this.graphicsLogFolderId = graphicsLogFolderId;
	}

	public String getArticleLogFolderId() {
		return articleLogFolderId;
	}

	public void setArticleLogFolderId(String articleLogFolderId) {
		this.articleLogFolderId = articleLogFolderId;
	}

	public String getStageFolderId() {
		return stageFolderId;
	}

	public void setStageFolderId(String stageFolderId) {
		this.stageFolderId = stageFolderId;
	}

	public String geteProofingAttachmentFolderId() {
		return eProofingAttachmentFolderId;
	}

	public void seteProofingAttachmentFolderId(String eProofingAttachmentFolderId) {
		this.eProofingAttachmentFolderId = eProofingAttachmentFolderId;
	}

	/**
	 * Lists all sixteen fields by name. An id that was never set prints as the word null.
	 */
	@Override
	public String toString() {
		return "Article [articleId=" + articleId + ", workFolderId="
				+ workFolderId + ", deliveryFolderId=" + deliveryFolderId
				+ ", additionalFolderId=" + additionalFolderId + ", objectId="
				+ objectId + ", eProofingDeliveryFolderId="
				+ eProofingDeliveryFolderId + ", copyEditingFolderId="
				+ copyEditingFolderId + ", copyEditingLogFolderId="
				+ copyEditingLogFolderId + ", graphicsFolderId="
				+ graphicsFolderId + ", OnlineGraphicsFolderId="
				+ OnlineGraphicsFolderId + ", webGraphicsFolderId="
				+ webGraphicsFolderId + ", printGraphicsFolderId="
				+ printGraphicsFolderId + ", graphicsLogFolderId="
				+ graphicsLogFolderId + ", articleLogFolderId="
				+ articleLogFolderId + ", stageFolderId=" + stageFolderId
				+ ", eProofingAttachmentFolderId="
				+ eProofingAttachmentFolderId + "]";
	}

	/**
	 * Builds an article from its system object id. No folder ids are filled in here; callers set
	 * them afterwards.
	 */
	public Article(String sysobjectId)
	{
		super(sysobjectId);
		// This runs after super returns and after the field initializers below, so objectId ends
		// up holding sysobjectId. If the BaseObject constructor wrote the id through the
		// overridden setter, the objectId = null initializer would clear it again, and this call
		// restores it.
		setObjectId(sysobjectId);
	}
	
	/**
	 * Every id below defaults to null, so check for null before using a folder that may not have
	 * been looked up.
	 */
	public String articleId = null;
	public String workFolderId =null;
	public String deliveryFolderId = null;
	public String additionalFolderId = null;
	/**
	 * Storage for the overridden getObjectId and setObjectId. The constructor fills it with the id
	 * passed in.
	 */
	public String objectId = null;
	public String eProofingDeliveryFolderId= null;
	public String copyEditingFolderId= null;
	public String copyEditingLogFolderId= null;
	public String graphicsFolderId= null;
	public String OnlineGraphicsFolderId= null;
	public String webGraphicsFolderId= null;
	public String printGraphicsFolderId=null;
	public String graphicsLogFolderId= null;
	public String articleLogFolderId= null;
	public String stageFolderId= null;
	public String eProofingAttachmentFolderId= null;

	
	
}
