package com.brarenor.ajwf.common.util;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

/**
 * The process message of one web form, kept in the repository: a document named after the form id in
 * the folder {@value #FOLDER}, holding the latest message in its title. A new message replaces the old one.
 */
public class MsgService {

	static final String FOLDER = "/ACDC Support Objects/Process Messages";
	private static final int MAX_LENGTH = 400;

	private final String formId;

	public MsgService(String formId) {
		this.formId = formId;
	}

	public void storeMessage(IDfSession session, String msg) throws DfException {
		IDfSysObject message = find(session);
		if (message == null) {
			message = (IDfSysObject) session.newObject("dm_document");
			message.setObjectName(formId);
			// The new document is stored only by save() below, together with its title.
			message.link(FOLDER);
		}
		// Cut by characters: a 1000-character message keeps its first 400.
		message.setTitle(msg.length() > MAX_LENGTH ? msg.substring(0, MAX_LENGTH) : msg);
		message.save();
	}

	/**
	 * @return the stored message, "" when the form has none
	 */
	public String getMessage(IDfSession session) throws DfException {
		IDfSysObject message = find(session);
		return message == null ? "" : message.getTitle();
	}

	private IDfSysObject find(IDfSession session) throws DfException {
		// Quotes in the form id are doubled for DQL. String.valueOf turns a null id into the text
		// "null".
		return (IDfSysObject) session.getObjectByQualification("dm_document where object_name = '"
				+ String.valueOf(formId).replace("'", "''") + "' and FOLDER('" + FOLDER + "')");
	}
}
