package com.brarenor.ajwf.commons.dm.logic;

import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;

/**
 * An ESM (electronic supplementary material) file of an article: an ajwf_workitem with item_type
 * "ESMFile" and a sequence_no, kept in the work folder of a stage folder.
 */
public interface EsmFile extends IDfSysObject {

	/**
	 * @return the stage folder the file belongs to, or null when it lies under none
	 */
	StageFolder getStageFolder() throws DfException;

	/**
	 * @return the local path of the file's content
	 */
	String getPath(int pageNumber) throws DfException;
}
