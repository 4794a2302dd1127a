/* Stand-in for the repository client library (DFC), written from the callers: the import operation. */
package com.documentum.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfDocbaseConstants;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfImportNode;
import com.documentum.operations.IDfImportOperation;

/**
 * Imports local files as new objects linked into one folder, through the session's public API: each file becomes
 * an object of its node's type (dm_document by default) named after the node or the file, with the format its
 * extension stands for. The local file is deleted after a successful import unless the node keeps it.
 */
public class ImportOperation implements IDfImportOperation {

	private final List<ImportNode> nodes = new ArrayList<>();

	private IDfSession session;

	private IDfId destinationFolderId;

	private DfList newObjects = new DfList();

	private DfList errors = new DfList();

	@Override
	public IDfImportNode add(String filePath) {
		ImportNode node = new ImportNode(filePath);
		nodes.add(node);
		return node;
	}

	@Override
	public void setSession(IDfSession session) {
		this.session = session;
	}

	@Override
	public void setDestinationFolderId(IDfId folderId) {
		this.destinationFolderId = folderId;
	}

	@Override
	public boolean execute() throws DfException {
		newObjects = new DfList();
		errors = new DfList();
		if (session == null) {
			errors.append(new OperationError(OperationError.OPERATION_FAILED, "No session is set for the import."));
			return false;
		}
		if (destinationFolderId == null || destinationFolderId.isNull()) {
			errors.append(new OperationError(OperationError.OPERATION_FAILED,
					"No destination folder is set for the import."));
			return false;
		}
		for (ImportNode node : nodes) {
			try {
				newObjects.append(importFile(node));
				if (!node.isKeepLocalFile()) {
					new File(node.getFilePath()).delete();
				}
			} catch (DfException e) {
				errors.append(new OperationError(OperationError.OPERATION_FAILED,
						"Cannot import " + node.getFilePath() + ": " + e.getMessage()));
			}
		}
		return errors.getCount() == 0;
	}

	private IDfSysObject importFile(ImportNode node) throws DfException {
		File file = new File(node.getFilePath());
		if (!file.isFile()) {
			throw new DfException("The file does not exist.");
		}
		String typeName = node.getDocbaseObjectType() == null || node.getDocbaseObjectType().isEmpty()
				? DfDocbaseConstants.DM_DOCUMENT
				: node.getDocbaseObjectType();
		IDfPersistentObject created = session.newObject(typeName);
		if (!(created instanceof IDfSysObject)) {
			throw new DfException("The type " + typeName + " is not a sysobject type.");
		}
		IDfSysObject object = (IDfSysObject) created;
		String name = file.getName();
		object.setObjectName(node.getNewObjectName() == null || node.getNewObjectName().isEmpty()
				? name
				: node.getNewObjectName());
		int dot = name.lastIndexOf('.');
		String format = dot < 0 ? null : Formats.formatOf(name.substring(dot + 1));
		if (format != null) {
			object.setContentType(format);
		}
		object.setFile(file.getPath());
		object.link(destinationFolderId.getId());
		object.save();
		return object;
	}

	@Override
	public IDfList getNewObjects() {
		return newObjects;
	}

	@Override
	public IDfList getErrors() {
		return errors;
	}
}
