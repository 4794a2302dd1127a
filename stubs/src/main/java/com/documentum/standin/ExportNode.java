/* Stand-in for the repository client library (DFC), written from the callers: one object of an export. */
package com.documentum.standin;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.operations.IDfExportNode;

/**
 * One object of an {@link ExportOperation} and, if set, the local path to write it to.
 */
public class ExportNode implements IDfExportNode {

	private final IDfPersistentObject object;

	private String filePath;

	ExportNode(IDfPersistentObject object) {
		this.object = object;
	}

	@Override
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	IDfPersistentObject getObject() {
		return object;
	}

	String getFilePath() {
		return filePath;
	}
}
