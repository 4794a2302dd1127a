/*
 * Looks up an issue's cover folder and returns its id, together with the id and object name of the
 * first cover-image deliverable found in it, packaged in a CoverDetails.
 */
package com.brarenor.ajwf.modules.getfolderdetails;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.Folder;
import com.brarenor.ajwf.commons.dm.logic.Issue;
import com.brarenor.ajwf.commons.dm.logic.ItemType;
import com.brarenor.ajwf.commons.dm.logic.WorkItem;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.List;

public class GetCoverFolderDetails implements ModuleAction<IDfId, CoverDetails> {
	/**
	 * 
	 * @param issueId
	 * @return the cover folder id and, if present, the first cover image
	 * @throws Exception
	 */
	@Override
	public CoverDetails execute(IDfSession session, IDfId issueId) throws Exception {
			
		Issue issue = ACDC.get(session).getObject(issueId, Issue.class);

		CoverDetails details = new CoverDetails();
		Folder coverFolder = issue.getCoverFolder();
		// The order of the returned ids comes from selectDeliverablesFromFolder, and only element
		// 0 is used below.
		List<IDfId> list = ItemType.COVER_IMAGE.selectDeliverablesFromFolder(coverFolder);
		details.setCoverFolderID(coverFolder.getObjectId().getId());
		// With no cover image the two image fields keep their defaults, and only the folder id is
		// set.
		if(list.size()>0)	{
			details.setIssueCoverTiffId(list.get(0).getId());
			details.setIssueCoverTiffName(ACDC.get(session).getObject(list.get(0), WorkItem.class).getObjectName());
		}
		return details;
	}

}
