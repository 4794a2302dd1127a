/*
 * Immutable pair of a workitem id and its workflow object, which WorkflowErrorHandler reads to
 * load and update the workitem.
 */
package com.brarenor.ajwf.util.activity;

import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.logic.WorkflowObject;

public class WorkflowExecutionContext {
    public WorkflowExecutionContext(final IDfId workitemId, final WorkflowObject wfObject) {
        this.workitemId = workitemId;
        this.wfObject = wfObject;
    }
    
    public IDfId getWorkitemId() {
        return workitemId;
    }

    public WorkflowObject getWfObject() {
        return wfObject;
    }
    
    private final IDfId workitemId;
    private final WorkflowObject wfObject;
}
