/* Stand-in for the repository client library (DFC), written from the callers: the export operation. */
package com.documentum.standin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfExportNode;
import com.documentum.operations.IDfExportOperation;

/**
 * Writes the content of objects to local files through their public API: to the node's path when one is set,
 * else to destination directory/object name, with the extension of the object's format added when the name has
 * none.
 */
public class ExportOperation implements IDfExportOperation {

	private final List<ExportNode> nodes = new ArrayList<>();

	private String destinationDirectory;

	private DfList errors = new DfList();

	@Override
	public void setDestinationDirectory(String directory) {
		this.destinationDirectory = directory;
	}

	@Override
	public IDfExportNode add(IDfPersistentObject object) {
		ExportNode node = new ExportNode(object);
		nodes.add(node);
		return node;
	}

	@Override
	public boolean execute() throws DfException {
		errors = new DfList();
		for (ExportNode node : nodes) {
			try {
				export(node);
			} catch (DfException e) {
				errors.append(new OperationError(OperationError.OPERATION_FAILED,
						"Cannot export " + describe(node.getObject()) + ": " + e.getMessage()));
			}
		}
		return errors.getCount() == 0;
	}

	private void export(ExportNode node) throws DfException {
		if (!(node.getObject() instanceof IDfSysObject)) {
			throw new DfException("The object has no content.");
		}
		IDfSysObject object = (IDfSysObject) node.getObject();
		String targetPath = node.getFilePath();
		if (targetPath == null) {
			if (destinationDirectory == null) {
				throw new DfException("No destination directory is set for the export.");
			}
			String name = object.getObjectName();
			if (name.lastIndexOf('.') < 0) {
				String extension = Formats.extensionOf(object.getContentType());
				if (extension != null) {
					name = name + "." + extension;
				}
			}
			targetPath = new File(destinationDirectory, name).getPath();
		}
		File parent = new File(targetPath).getAbsoluteFile().getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		object.getFile(targetPath);
	}

	private static String describe(IDfPersistentObject object) {
		if (object == null) {
			return "null";
		}
		try {
			return String.valueOf(object.getObjectId());
		} catch (DfException e) {
			return String.valueOf(object);
		}
	}

	@Override
	public IDfList getErrors() {
		return errors;
	}
}
