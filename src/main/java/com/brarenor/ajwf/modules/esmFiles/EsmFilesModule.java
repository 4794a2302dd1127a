package com.brarenor.ajwf.modules.esmFiles;

import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the ESM file actions of a stage folder through the module's action framework.
 */
public class EsmFilesModule extends ActionBasedModule {

	/**
	 * Turns an uploaded zip of ESM files, lying in the content-staging directory under the name of
	 * fileId, into ESM files of the stage folder.
	 */
	public BulkEsmPojo processBulkEsm(IDfId stageFolderId, String fileId) throws Exception {
		// The stage folder goes to the action's constructor, and fileId goes in as the action's
		// input.
		return execute(new ProcessBulkEsm(stageFolderId), fileId);
	}

	/**
	 * Destroys the listed ESM files of the stage folder and renumbers the rest.
	 */
	public void destroyEsmFiles(IDfId stageFolderId, String[] esmIds) throws Exception {
		List<IDfId> ids = new ArrayList<IDfId>();
		for (String esmId : esmIds) {
			// Ids are trimmed, so ids split from a list with spaces around them still parse. A
			// null array or a null entry throws NullPointerException.
			ids.add(new DfId(esmId.trim()));
		}
		// The folder id is the action's input, and the ids to destroy belong to the action itself.
		execute(new DestroyEsmFiles(ids), stageFolderId);
	}

	/**
	 * @return true when the ESM file has no video id yet and is a video fit for streaming
	 */
	public boolean checkIfStreamingVideo(IDfId esmId) throws Exception {
		return execute(new CheckIFstreamingVideo(), esmId);
	}

	/**
	 * Starts an ESM workflow for each ESM file of the article's current stage, or content delivery
	 * when it has none.
	 */
	public void startEsmWorkflows(IDfId articleId) throws Exception {
		execute(new StartEsmWorkflows(), articleId);
	}

	/**
	 * Starts content delivery for the ESM file's article once all ESM files of its stage are
	 * processed.
	 */
	public void startContentDeliveryWorkflowIfRequired(IDfId esmId) throws Exception {
		execute(new StartContentDeliveryWorkFlowIFrequired(), esmId);
	}
}
