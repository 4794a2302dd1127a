/*
 * Acquires a workitem and then loads a separate object by id. It sets string attributes on that
 * object pair by pair and saves it, all in the caller's session. The attribute and value arrays
 * are stored as passed.
 */
package com.brarenor.ajwf.modules.workitemHandler;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.modules.util.ModuleAction;

public class AcquireWorkItemNUpdateAction implements ModuleAction<IDfId, Void> {

	private static final Logger LOGGER = new Logger(AcquireWorkItemNUpdateAction.class);

	private final IDfId updateObjectOid;
	private final String[] attributes;
	private final String[] values;
	
	public AcquireWorkItemNUpdateAction(String[] attributes, String[] values,IDfId updateObjectOid) {
		this.updateObjectOid=updateObjectOid;
		this.attributes=attributes;
		this.values=values;
	}
	
	@Override
	public Void execute(IDfSession session, IDfId workItemOid) throws Exception {
		new AcquireWorkItemAction().execute(session, workItemOid);
		SysObject object=(SysObject)ACDC.get(session).getObject(updateObjectOid);
		LOGGER.debug("Acquiring Workitem..["+updateObjectOid+"]");
		// Names and values pair by index, so values needs at least as many entries as attributes.
		// Any extra values are ignored.
		for(int i=0;i<attributes.length;i++){
			object.setString(attributes[i], values[i]);
		}
		object.save();
		LOGGER.debug("Workitem Updated..["+updateObjectOid+"]");
		return null;
	}
}
