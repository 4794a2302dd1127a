package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Wrapper of an ESM file (an ajwf_workitem).
 */
public class EsmFileImpl extends SysObject implements EsmFile {

	private static final String ESM_TYPE = "ajwf_workitem";
	private static final Logger LOGGER = new Logger(EsmFileImpl.class);

	/**
	 * @throws IllegalArgumentException if the object is not an ajwf_workitem
	 */
	public EsmFileImpl(IDfPersistentObject object) throws DfException {
		super(object);
		LogicSupport.requireAttr(object, "sequence_no", ESM_TYPE);
	}

	/**
	 * Creates a new ESM file named objectName, linked into linkFolder; the handler sets it up before
	 * the first save.
	 * @param stage the stage folder the file is made for; its session creates the object
	 */
	public static EsmFile newEsmFile(String objectName, ObjectPreSaveHandler handler, Folder linkFolder, StageFolder stage)
			throws DfException {
		// The object is created in the stage folder's session.
		IDfSysObject object = (IDfSysObject) stage.getSession().newObject(ESM_TYPE);
		object.setObjectName(objectName);
		// The object is linked before the handler runs and saved only after it, so the first save
		// already carries the folder and the handler's settings. If the handler throws, nothing is
		// saved.
		object.link(linkFolder.getObjectId().getId());
		handler.handle(object);
		object.save();
		LOGGER.debug("New ESM file [{0}] in [{1}]", new Object[] { objectName, linkFolder.getFolderPath(0) });
		return new EsmFileImpl(object);
	}

	/**
	 * The nearest ajwf_stage_folder above the folder the file is linked into.
	 */
	@Override
	public StageFolder getStageFolder() throws DfException {
		if (getFolderIdCount() == 0) {
			return null;
		}
		IDfId folderId = getFolderId(0);
		// Walks up through the first parent (index 0) only. A cabinet has no parent, so the loop
		// ends with null when no stage folder lies above.
		while (folderId != null && folderId.isObjectId()) {
			IDfFolder folder = (IDfFolder) getSession().getObject(folderId);
			if ("ajwf_stage_folder".equals(folder.getTypeName())) {
				// Refetched through ACDC to get a StageFolder wrapper; this is null when the
				// folder lacks stage_name.
				return ACDC.get(getSession()).getObject(folderId, StageFolder.class);
			}
			folderId = folder.getFolderIdCount() == 0 ? null : folder.getFolderId(0);
		}
		return null;
	}

	/**
	 * The content is exported to the local export area and the path of that file returned.
	 */
	@Override
	public String getPath(int pageNumber) throws DfException {
		return getFile(null);
	}
}
