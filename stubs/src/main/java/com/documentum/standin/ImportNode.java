/* Stand-in for the repository client library (DFC), written from the callers: one file of an import. */
package com.documentum.standin;

import com.documentum.operations.IDfImportNode;

/**
 * One local file of an {@link ImportOperation} and how to import it.
 */
public class ImportNode implements IDfImportNode {

	private final String filePath;

	private String docbaseObjectType;

	private String newObjectName;

	private boolean keepLocalFile;

	ImportNode(String filePath) {
		this.filePath = filePath;
	}

	@Override
	public void setDocbaseObjectType(String typeName) {
		this.docbaseObjectType = typeName;
	}

	@Override
	public void setNewObjectName(String objectName) {
		this.newObjectName = objectName;
	}

	@Override
	public void setKeepLocalFile(boolean keepLocalFile) {
		this.keepLocalFile = keepLocalFile;
	}

	String getFilePath() {
		return filePath;
	}

	String getDocbaseObjectType() {
		return docbaseObjectType;
	}

	String getNewObjectName() {
		return newObjectName;
	}

	boolean isKeepLocalFile() {
		return keepLocalFile;
	}
}
