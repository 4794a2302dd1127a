package com.brarenor.ajwf.commons.dm.logic;

import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.common.DfException;

/**
 * A folder a workflow runs on: an article ({@link Article}) or an issue ({@link Issue}).
 */
public abstract class WorkflowObject extends Folder {

	/**
	 * Only subclasses such as Article and Issue can be created, and each of them supplies
	 * getStage.
	 */
	protected WorkflowObject(IDfPersistentObject object) throws DfException {
		super(object);
	}

	/**
	 * @return the stage the object is in
	 */
	public abstract Stage getStage() throws DfException;

}
