/*
 * Module entry points that acquire a workitem, one of them also writing attribute values to
 * another object. Each runs through execute, so session handling, logging and error reporting come
 * from ActionBasedModule.
 */
package com.brarenor.ajwf.modules.workitemHandler;

import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.modules.util.ActionBasedModule;

public class AcquireWorkItem extends ActionBasedModule {

	public void acquire(IDfId workitemId) throws Exception {
		execute(new AcquireWorkItemAction(), workitemId);
	}
	
	
	public void acquireAndUpdate(IDfId workitemId,IDfId updateObjectOid,String[] attributes,String[] values) throws Exception {
		execute(new AcquireWorkItemNUpdateAction(attributes, values, updateObjectOid), workitemId);
	}
}
