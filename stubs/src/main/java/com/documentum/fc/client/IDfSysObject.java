/* Stand-in for the repository client library (DFC), written from the callers. */
package com.documentum.fc.client;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

/**
 * An object that lives in folders and may have content and versions.
 */
public interface IDfSysObject extends IDfPersistentObject {

	String getObjectName() throws DfException;

	void setObjectName(String name) throws DfException;

	String getTitle() throws DfException;

	void setTitle(String title) throws DfException;

	String getSubject() throws DfException;

	void setSubject(String subject) throws DfException;

	/**
	 * @param folder a folder path or a folder id
	 */
	void link(String folder) throws DfException;

	/**
	 * @param folder a folder path or a folder id
	 */
	void unlink(String folder) throws DfException;

	IDfId getFolderId(int index) throws DfException;

	int getFolderIdCount() throws DfException;

	IDfId getChronicleId() throws DfException;

	void checkout() throws DfException;

	/**
	 * @return the id of the new version
	 */
	IDfId checkin(boolean keepLock, String versionLabels) throws DfException;

	void cancelCheckout() throws DfException;

	boolean isCheckedOut() throws DfException;

	void mark(String versionLabels) throws DfException;

	void destroyAllVersions() throws DfException;

	/**
	 * @param fileName the local path to write the content to, or null for a path of the library's choice
	 * @return the local path written
	 */
	String getFile(String fileName) throws DfException;

	void setFile(String fileName) throws DfException;

	void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException;

	ByteArrayInputStream getContent() throws DfException;

	boolean setContent(ByteArrayOutputStream content) throws DfException;

	long getContentSize() throws DfException;

	String getContentType() throws DfException;

	void setContentType(String contentType) throws DfException;

	IDfFormat getFormat() throws DfException;

	IDfTime getModifyDate() throws DfException;

	IDfTime getCreationDate() throws DfException;

	boolean isDeleted() throws DfException;

	void fetch(String typeName) throws DfException;

	int getPermit() throws DfException;

	void setACL(IDfACL acl) throws DfException;

	IDfACL getACL() throws DfException;

	void setACLName(String aclName) throws DfException;

	void setACLDomain(String aclDomain) throws DfException;

	void setHidden(boolean hidden) throws DfException;

	String getLockOwner() throws DfException;
}
