package com.brarenor.ajwf.commons.dm.logic;

import java.util.ArrayList;
import java.util.List;

import com.brarenor.ajwf.commons.Exception.TooManyObjectsException;
import com.brarenor.ajwf.commons.deliveryarchive.Stage;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.commons.util.FileNameHelper;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/**
 * A stage folder of an article (ajwf_stage_folder, e.g. "Prepare Content"), named by stage_name.
 * It holds the article's jobsheet, a "Work" folder, and the ESM files of the stage (ajwf_workitem
 * of item_type 'ESMFile' anywhere below it, numbered by sequence_no).
 */
public class StageFolder extends Folder {

	/**
	 * The value goes into DQL unquoted, so it must not contain a single quote.
	 */
	static final String ESM_ITEM_TYPE = "ESMFile";

	/**
	 * @throws IllegalArgumentException if the object is not a stage folder
	 */
	public StageFolder(IDfPersistentObject object) throws DfException {
		super(object);
		LogicSupport.requireAttr(object, "stage_name", "ajwf_stage_folder");
	}

	/**
	 * @return the revision counter of the stage (revision_counter)
	 */
	public int getRevisionCount() throws DfException {
		return getInt("revision_counter");
	}

	/**
	 * @return the stage named by stage_name
	 * @throws DfException when stage_name names no known stage
	 */
	public Stage getStage() throws DfException {
		return Stage.fromStageName(getString("stage_name"));
	}

	/**
	 * @return the jobsheet directly in the stage folder, or null when there is none
	 */
	public Jobsheet getJobSheet() throws DfException {
		return LogicSupport.first(getSession(), "ajwf_jobsheet where FOLDER(ID('" + LogicSupport.quote(getObjectId().getId())
				+ "')) order by r_object_id", Jobsheet.class);
	}

	/**
	 * @return the "Work" folder directly in the stage folder, or null when there is none
	 */
	public Folder getWorkFolder() throws DfException {
		return LogicSupport.first(getSession(), "dm_folder where FOLDER(ID('" + LogicSupport.quote(getObjectId().getId())
				+ "')) and object_name = 'Work' order by r_object_id", Folder.class);
	}

	/**
	 * @return the article folder the stage folder lies in, or null when its folder is no article
	 */
	public Article getArticle() throws DfException {
		// Only the first parent is looked at. A stage folder nested deeper than directly under its
		// article gets null.
		return ACDC.get(getSession()).getObject(getFolderId(0), Article.class);
	}

	/**
	 * @return the ESM files of the stage by sequence number; empty when there are none
	 */
	public List<EsmFile> getEsmFiles() throws DfException {
		List<EsmFile> esmFiles = new ArrayList<EsmFile>();
		// An empty condition selects every ESM file below the stage, by sequence_no and then
		// r_object_id.
		for (IDfId id : selectEsmIds("")) {
			EsmFile esm = ACDC.get(getSession()).getObject(id, EsmFile.class);
			if (esm != null) {
				esmFiles.add(esm);
			}
		}
		return esmFiles;
	}

	/**
	 * @return the ESM file of the sequence number, or null when there is none
	 * @throws TooManyObjectsException when more than one ESM file has the number
	 */
	public EsmFile getEsm(int seqNo) throws TooManyObjectsException, DfException {
		// seqNo is an int, so it needs no quoting.
		List<IDfId> ids = selectEsmIds(" and sequence_no = " + seqNo);
		// Duplicates raise an exception rather than one of them being picked.
		if (ids.size() > 1) {
			throw new TooManyObjectsException(ids.size() + " ESM files have sequence number " + seqNo + " in stage folder "
					+ getObjectId().getId());
		}
		return ids.isEmpty() ? null : ACDC.get(getSession()).getObject(ids.get(0), EsmFile.class);
	}

	/**
	 * @return one more than the highest sequence number of the stage's ESM files, 1 when there are none
	 */
	public int getNewSeqNoForESM() throws DfException {
		// Starting at 0 yields 1 when there are no ESM files. Gaps are not filled: numbers 1, 2
		// and 5 give 6.
		int max = 0;
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select sequence_no from ajwf_workitem where " + esmCondition()).execute(getSession(),
					IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				max = Math.max(max, coll.getInt("sequence_no"));
			}
		} finally {
			DMHelper.close(coll);
		}
		return max + 1;
	}

	/**
	 * Numbers the stage's ESM files 1, 2, ... in their present order, and renames each to the ESM
	 * file name of its new number (keeping its extension).
	 */
	public void reSequenceEsmFiles() throws DfException {
		// The present order is by sequence_no, with r_object_id breaking ties. Example: numbers 2,
		// 2 and 7 become 1, 2 and 3.
		List<IDfId> ids = selectEsmIds("");
		for (int i = 0; i < ids.size(); i++) {
			int seqNo = i + 1;
			// The object is fetched raw, not through ACDC, so no wrapper check applies.
			IDfSysObject esm = (IDfSysObject) getSession().getObject(ids.get(i));
			String name = esm.getObjectName();
			// The extension is taken from the last dot: "x.final.pdf" keeps ".pdf". A name without
			// a dot gets none.
			int dot = name.lastIndexOf('.');
			String newName = FileNameHelper.getEsmFileName(this, seqNo) + (dot < 0 ? "" : name.substring(dot));
			// Only changed files are saved, so running this again changes nothing.
			if (esm.getInt("sequence_no") != seqNo || !newName.equals(name)) {
				esm.setInt("sequence_no", seqNo);
				esm.setObjectName(newName);
				esm.save();
			}
		}
	}

	private String esmCondition() throws DfException {
		// DESCEND covers ESM files at any depth below the stage folder, not just in "Work".
		return "FOLDER(ID('" + LogicSupport.quote(getObjectId().getId()) + "'), DESCEND) and item_type = '" + ESM_ITEM_TYPE + "'";
	}

	private List<IDfId> selectEsmIds(String condition) throws DfException {
		// The condition is appended directly after esmCondition, so it must begin with " and".
		return LogicSupport.selectIds(getSession(), "select r_object_id from ajwf_workitem where " + esmCondition() + condition
				+ " order by sequence_no, r_object_id", "r_object_id");
	}
}
