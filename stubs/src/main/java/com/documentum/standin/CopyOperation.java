/* Stand-in for the repository client library (DFC), written from the callers: the copy operation. */
package com.documentum.standin;

import java.util.ArrayList;
import java.util.List;

import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfList;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.operations.IDfCopyOperation;

/**
 * Copies documents into one folder with {@link PersistentObject#copyTo}. The copy preference is kept but changes
 * nothing.
 */
public class CopyOperation implements IDfCopyOperation {

	private final List<Node> nodes = new ArrayList<>();

	private int copyPreference;

	private IDfId destinationFolderId;

	private DfList errors = new DfList();

	@Override
	public Object add(IDfDocument document) {
		Node node = new Node(document);
		nodes.add(node);
		return node;
	}

	@Override
	public void setCopyPreference(int copyPreference) {
		this.copyPreference = copyPreference;
	}

	@Override
	public void setDestinationFolderId(IDfId folderId) {
		this.destinationFolderId = folderId;
	}

	@Override
	public boolean execute() throws DfException {
		errors = new DfList();
		if (destinationFolderId == null || destinationFolderId.isNull()) {
			errors.append(new OperationError(OperationError.OPERATION_FAILED,
					"No destination folder is set for the copy."));
			return false;
		}
		for (Node node : nodes) {
			try {
				((PersistentObject) node.document).copyTo(destinationFolderId);
			} catch (DfException e) {
				String id;
				try {
					id = String.valueOf(node.document.getObjectId());
				} catch (DfException inner) {
					id = String.valueOf(node.document);
				}
				errors.append(new OperationError(OperationError.OPERATION_FAILED,
						"Cannot copy " + id + ": " + e.getMessage()));
			}
		}
		return errors.getCount() == 0;
	}

	@Override
	public IDfList getErrors() {
		return errors;
	}

	/**
	 * One document of the operation.
	 */
	private static final class Node {

		private final IDfDocument document;

		Node(IDfDocument document) {
			this.document = document;
		}
	}
}
