/*
 * Lists every version of one document chronicle. A DQL qualification on i_chronicle_id selects the
 * matching sysobjects, newest object id first. Each one is copied into a GetVersionBean with its
 * id, labels, content flag and type name.
 */
package com.brarenor.ajwf.modules.getversions;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfDocbaseConstants;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.util.ArrayList;
import java.util.List;

public class GetVersions implements ModuleAction<String, List<GetVersionBean>> {
	private static final Logger LOGGER = new Logger(GetVersions.class);

	@Override
	public List<GetVersionBean> execute(IDfSession session, String chronicleOid) throws Exception {
		LOGGER.debug("Getting objects Chronicle OID*******************: "+chronicleOid);
		List<GetVersionBean> versions = new ArrayList<GetVersionBean>();
		// all versions sharing the chronicle id; quotes are doubled to keep the DQL literal intact
		List<SysObject> objects =  ACDC.get(session).getObjectsByQualification(
				"dm_sysobject(all)" +
				" where " + DfDocbaseConstants.I_CHRONICLE_ID + " ='" + String.valueOf(chronicleOid).replace("'", "''") +"'" +
				" ORDER BY " + DfDocbaseConstants.R_OBJECT_ID + " DESC", 
				SysObject.class);
		
		for (SysObject object : objects) {
			GetVersionBean version = new GetVersionBean();
			version.setObjectId(object.getObjectId().getId());
			
			// Repeating version labels are joined with single spaces, so a version labelled 1.1
			// and CURRENT gives a string such as "1.1 CURRENT".
			version.setVersionLabel(object.getAllRepeatingStrings(DfDocbaseConstants.R_VERSION_LABEL," "));
			// The content flag is 1 when r_full_content_size is above zero and 0 otherwise, so a
			// version with no content yields 0.
			version.setHasContentSize(object.getDouble("r_full_content_size") > 0 ? 1 : 0);
			version.setObjectType(object.getType().getName());
			versions.add(version);
		}
		LOGGER.debug("Completed successfully completed");
		return versions;

	}
}
