/*
 * Wraps one repository sysobject and passes each call shown here straight to it, so attribute
 * reads and writes, saves, versioning, content and ACL calls all act on that one object and its
 * session. The constructor checks the type once, so no later call has to cast. Subclasses call
 * this constructor first, then check their own repository attribute, and reach the wrapped object
 * through the protected field. The only state kept is the wrapped reference, so changes made
 * through the wrapper and through the original reference are the same changes.
 */
package com.brarenor.ajwf.commons.dm.logic;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.client.IDfType;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfTime;

/**
 * Wrapper of any repository sysobject: every IDfSysObject member is handed on to the wrapped object.
 * The base of the other logic classes, which add the members of their repository type.
 */
public class SysObject implements IDfSysObject {

	/**
	 * Set once in the constructor and never reassigned, so every delegating call below targets the
	 * same repository object for the wrapper's whole life.
	 */
	protected final IDfSysObject object;

	/**
	 * @param object a sysobject fetched or created through a session
	 * @throws IllegalArgumentException if the object is not a sysobject
	 */
	public SysObject(IDfPersistentObject object) {
		// instanceof is false for null, so a null argument is also rejected here, with the message
		// "not a sysobject: null", instead of failing later on first use.
		if (!(object instanceof IDfSysObject)) {
			throw new IllegalArgumentException("not a sysobject: " + object);
		}
		// The check above guarantees this cast succeeds.
		this.object = (IDfSysObject) object;
	}

	/**
	 * Each getter and setter from here on returns or stores exactly what the wrapped object does,
	 * and any DfException reaches the caller unchanged.
	 */
	@Override
	public String getString(String attrName) throws DfException {
		return object.getString(attrName);
	}

	@Override
	public void setString(String attrName, String value) throws DfException {
		object.setString(attrName, value);
	}

	@Override
	public int getInt(String attrName) throws DfException {
		return object.getInt(attrName);
	}

	@Override
	public void setInt(String attrName, int value) throws DfException {
		object.setInt(attrName, value);
	}

	@Override
	public boolean getBoolean(String attrName) throws DfException {
		return object.getBoolean(attrName);
	}

	@Override
	public void setBoolean(String attrName, boolean value) throws DfException {
		object.setBoolean(attrName, value);
	}

	@Override
	public IDfTime getTime(String attrName) throws DfException {
		return object.getTime(attrName);
	}

	@Override
	public void setTime(String attrName, IDfTime value) throws DfException {
		object.setTime(attrName, value);
	}

	@Override
	public double getDouble(String attrName) throws DfException {
		return object.getDouble(attrName);
	}

	@Override
	public IDfId getId(String attrName) throws DfException {
		return object.getId(attrName);
	}

	@Override
	public void setId(String attrName, IDfId value) throws DfException {
		object.setId(attrName, value);
	}

	/**
	 * WorkflowStarter puts this id into package component lists, and the package helpers build DQL
	 * from its getId() text.
	 */
	@Override
	public IDfId getObjectId() throws DfException {
		return object.getObjectId();
	}

	@Override
	public boolean hasAttr(String attrName) throws DfException {
		// VendorChild.getVendor calls this to choose between journal_id and zss_journal_id, so it
		// must answer for the wrapped object's own type.
		return object.hasAttr(attrName);
	}

	@Override
	public int getAttrDataType(String attrName) throws DfException {
		return object.getAttrDataType(attrName);
	}

	@Override
	public int getValueCount(String attrName) throws DfException {
		return object.getValueCount(attrName);
	}

	@Override
	public int findString(String attrName, String value) throws DfException {
		return object.findString(attrName, value);
	}

	@Override
	public int findId(String attrName, IDfId value) throws DfException {
		return object.findId(attrName, value);
	}

	@Override
	public String getRepeatingString(String attrName, int index) throws DfException {
		return object.getRepeatingString(attrName, index);
	}

	@Override
	public void appendString(String attrName, String value) throws DfException {
		object.appendString(attrName, value);
	}

	@Override
	public void removeAll(String attrName) throws DfException {
		object.removeAll(attrName);
	}

	@Override
	public String getAllRepeatingStrings(String attrName, String separator) throws DfException {
		return object.getAllRepeatingStrings(attrName, separator);
	}

	/**
	 * Attribute setters above only change the object in memory; nothing reaches the repository
	 * until this save.
	 */
	@Override
	public void save() throws DfException {
		object.save();
	}

	@Override
	public void destroy() throws DfException {
		object.destroy();
	}

	/**
	 * This is the wrapped object's session, which callers such as VendorChild.getVendor and
	 * WorkflowErrorImpl.newWorkflowError use for their queries and new objects.
	 */
	@Override
	public IDfSession getSession() throws DfException {
		return object.getSession();
	}

	@Override
	public String getTypeName() throws DfException {
		return object.getTypeName();
	}

	@Override
	public IDfType getType() throws DfException {
		return object.getType();
	}

	@Override
	public String getObjectName() throws DfException {
		return object.getObjectName();
	}

	@Override
	public void setObjectName(String name) throws DfException {
		object.setObjectName(name);
	}

	@Override
	public String getTitle() throws DfException {
		return object.getTitle();
	}

	@Override
	public void setTitle(String title) throws DfException {
		object.setTitle(title);
	}

	@Override
	public String getSubject() throws DfException {
		return object.getSubject();
	}

	@Override
	public void setSubject(String subject) throws DfException {
		object.setSubject(subject);
	}

	/**
	 * WorkflowErrorImpl links a new error object to its folder before its first save, so the link
	 * is stored with that save.
	 */
	@Override
	public void link(String folder) throws DfException {
		object.link(folder);
	}

	@Override
	public void unlink(String folder) throws DfException {
		object.unlink(folder);
	}

	@Override
	public IDfId getFolderId(int index) throws DfException {
		return object.getFolderId(index);
	}

	@Override
	public int getFolderIdCount() throws DfException {
		return object.getFolderIdCount();
	}

	@Override
	public IDfId getChronicleId() throws DfException {
		return object.getChronicleId();
	}

	@Override
	public void checkout() throws DfException {
		object.checkout();
	}

	/**
	 * The returned id belongs to the version created by the check-in, but the final field keeps
	 * wrapping the object this wrapper was built with.
	 */
	@Override
	public IDfId checkin(boolean keepLock, String versionLabels) throws DfException {
		return object.checkin(keepLock, versionLabels);
	}

	@Override
	public void cancelCheckout() throws DfException {
		object.cancelCheckout();
	}

	@Override
	public boolean isCheckedOut() throws DfException {
		return object.isCheckedOut();
	}

	@Override
	public void mark(String versionLabels) throws DfException {
		object.mark(versionLabels);
	}

	@Override
	public void destroyAllVersions() throws DfException {
		object.destroyAllVersions();
	}

	@Override
	public String getFile(String fileName) throws DfException {
		return object.getFile(fileName);
	}

	@Override
	public void setFile(String fileName) throws DfException {
		object.setFile(fileName);
	}

	@Override
	public void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException {
		object.setFileEx(fileName, formatName, pageNumber, otherFile);
	}

	@Override
	public ByteArrayInputStream getContent() throws DfException {
		return object.getContent();
	}

	@Override
	public boolean setContent(ByteArrayOutputStream content) throws DfException {
		return object.setContent(content);
	}

	@Override
	public long getContentSize() throws DfException {
		return object.getContentSize();
	}

	@Override
	public String getContentType() throws DfException {
		return object.getContentType();
	}

	@Override
	public void setContentType(String contentType) throws DfException {
		object.setContentType(contentType);
	}

	@Override
	public IDfFormat getFormat() throws DfException {
		return object.getFormat();
	}

	@Override
	public IDfTime getModifyDate() throws DfException {
		return object.getModifyDate();
	}

	@Override
	public IDfTime getCreationDate() throws DfException {
		return object.getCreationDate();
	}

	@Override
	public boolean isDeleted() throws DfException {
		return object.isDeleted();
	}

	/**
	 * Refreshes the wrapped object in place, so the wrapper sees the refreshed values with no new
	 * wrapper needed.
	 */
	@Override
	public void fetch(String typeName) throws DfException {
		object.fetch(typeName);
	}

	@Override
	public int getPermit() throws DfException {
		return object.getPermit();
	}

	@Override
	public void setACL(IDfACL acl) throws DfException {
		object.setACL(acl);
	}

	@Override
	public IDfACL getACL() throws DfException {
		return object.getACL();
	}

	@Override
	public void setACLName(String aclName) throws DfException {
		object.setACLName(aclName);
	}

	@Override
	public void setACLDomain(String aclDomain) throws DfException {
		object.setACLDomain(aclDomain);
	}

	@Override
	public void setHidden(boolean hidden) throws DfException {
		object.setHidden(hidden);
	}

	@Override
	public String getLockOwner() throws DfException {
		return object.getLockOwner();
	}

	/**
	 * Makes no repository call, so it cannot throw DfException and can be used in log and
	 * exception messages.
	 */
	@Override
	public String toString() {
		// getClass gives the runtime subclass, so a WorkItem prints as "WorkItem[" followed by the
		// wrapped object's own toString and "]".
		return getClass().getSimpleName() + "[" + object + "]";
	}
}
