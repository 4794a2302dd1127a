/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * A session with one repository.
 */
public interface IDfSession {

	IDfPersistentObject getObject(IDfId objectId) throws DfException;

	/**
	 * @param qualification a DQL qualification such as {@code dm_document where object_name = 'x'}
	 * @return the first object found, or null
	 */
	IDfPersistentObject getObjectByQualification(String qualification) throws DfException;

	IDfEnumeration getObjectsByQuery(String dql, String typeName) throws DfException;

	IDfPersistentObject newObject(String typeName) throws DfException;

	/**
	 * @return the folder, or null
	 */
	IDfFolder getFolderByPath(String folderPath) throws DfException;

	boolean apiExec(String command, String arguments) throws DfException;

	void dequeue(IDfId queueItemId) throws DfException;

	void addDynamicGroup(String groupName) throws DfException;

	void removeDynamicGroup(String groupName) throws DfException;

	String getDocbaseName() throws DfException;

	String getLoginUserName() throws DfException;

	String getLoginTicketForUser(String userName) throws DfException;

	IDfSessionManager getSessionManager() throws DfException;

	/** A builder that starts a workflow of this process. */
	IDfWorkflowBuilder newWorkflowBuilder(IDfId processId) throws DfException;
}
