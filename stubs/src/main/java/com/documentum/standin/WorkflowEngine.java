/* Stand-in for the repository server's workflow engine (not the vendor's code). */
package com.documentum.standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import com.documentum.fc.client.IDfWorkflow;
import com.documentum.fc.client.IDfWorkflowBuilder;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;

/**
 * A plain workflow engine: a process ({@code dm_process}) is an ordered list of activities ({@code r_act_name},
 * each a {@code dm_activity} of that name with its performer) and of package definitions. Running a workflow
 * records a workitem with a queue item for its first activity; completing a workitem moves the workflow to the
 * next activity, and ends it after the last (a finished workflow is removed with its packages and workitems).
 */
final class WorkflowEngine {

	static final int DORMANT = 0;
	static final int ACQUIRED = 1;
	static final int FINISHED = 2;
	static final int WORKFLOW_RUNNING = 1;
	static final int WORKFLOW_FINISHED = 2;
	static final int WORKFLOW_TERMINATED = 4;

	private WorkflowEngine() {
	}

	static IDfWorkflowBuilder builder(Session session, IDfId processId) throws DfException {
		PersistentObject process = session.load(processId.getId());
		if (process == null || !process.type.isA("dm_process")) {
			throw new DfException("process " + processId + " does not exist");
		}
		return new IDfWorkflowBuilder() {
			private PersistentObject workflow;

			@Override
			public IDfId initWorkflow() throws DfException {
				workflow = (PersistentObject) session.newObject("dm_workflow");
				workflow.setString("object_name", process.getObjectName());
				workflow.setString("process_id", process.id);
				workflow.setString("supervisor_name", session.getLoginUserName());
				workflow.setString("r_creator_name", session.getLoginUserName());
				workflow.setInt("r_runtime_state", DORMANT);
				workflow.save();
				return workflow.getObjectId();
			}

			@Override
			public IDfWorkflow getWorkflow() throws DfException {
				initialized();
				return workflow;
			}

			@Override
			public IDfId getWorkflowId() throws DfException {
				initialized();
				return workflow.getObjectId();
			}

			@Override
			public IDfId addPackage(String packageName, String packageType, IDfList componentIds) throws DfException {
				initialized();
				if (process.findString("r_package_name", packageName) < 0) {
					throw new DfException("process " + process.getObjectName() + " has no package " + packageName);
				}
				return WorkflowEngine.addPackage(workflow, 0, packageName, packageType, componentIds);
			}

			@Override
			public IDfId runWorkflow() throws DfException {
				initialized();
				workflow.setValue("r_start_date", new Date());
				workflow.setInt("r_runtime_state", WORKFLOW_RUNNING);
				workflow.save();
				enter(workflow, 0);
				return workflow.getObjectId();
			}

			private void initialized() throws DfException {
				if (workflow == null) {
					throw new DfException("initWorkflow has not been called");
				}
			}
		};
	}

	static IDfId addPackage(PersistentObject workflow, int seqno, String name, String type, IDfList ids) throws DfException {
		PersistentObject pkg = (PersistentObject) workflow.session.newObject("dmi_package");
		pkg.setString("r_workflow_id", workflow.id);
		pkg.setInt("r_act_seqno", seqno);
		pkg.setString("r_package_name", name);
		pkg.setString("r_package_type", type);
		for (int i = 0; i < ids.getCount(); i++) {
			String id = String.valueOf(ids.get(i));
			PersistentObject component = workflow.session.load(id);
			if (component == null) {
				throw new DfException("package component " + id + " does not exist");
			}
			pkg.appendValue("r_component_id", id);
			pkg.appendValue("r_component_chron_id", component.hasAttr("i_chronicle_id") ? component.getString("i_chronicle_id") : id);
		}
		pkg.save();
		return pkg.getObjectId();
	}

	/** The workflow enters the activity of this sequence number: a workitem and a queue item for its performer. */
	private static void enter(PersistentObject workflow, int seqno) throws DfException {
		Session session = workflow.session;
		PersistentObject process = session.load(workflow.getString("process_id"));
		List<Object> names = process.repeating("r_act_name");
		if (seqno >= names.size()) {
			workflow.removeAll("r_act_seqno");
			workflow.removeAll("r_act_name");
			workflow.removeAll("r_act_state");
			workflow.setInt("r_runtime_state", WORKFLOW_FINISHED);
			workflow.save();
			// as the server does, a finished workflow is removed with its packages and workitems
			workflow.destroy();
			return;
		}
		String actName = names.get(seqno).toString();
		PersistentObject activity = (PersistentObject) session.getObjectByQualification(
				"dm_activity where object_name = '" + actName.replace("'", "''") + "'");
		if (activity == null) {
			throw new DfException("activity " + actName + " does not exist");
		}
		String performer = activity.getString("performer_name");
		if (performer.isEmpty()) {
			performer = workflow.getString("supervisor_name");
		}
		PersistentObject item = (PersistentObject) session.newObject("dmi_workitem");
		item.setString("r_workflow_id", workflow.id);
		item.setString("r_act_def_id", activity.id);
		item.setInt("r_act_seqno", seqno);
		item.setString("r_performer_name", performer);
		item.setInt("r_runtime_state", DORMANT);
		item.setValue("r_creation_date", new Date());
		item.save();
		PersistentObject queued = (PersistentObject) session.newObject("dmi_queue_item");
		queued.setString("name", performer);
		queued.setString("router_id", workflow.id);
		queued.setString("item_id", item.id);
		queued.setString("task_name", actName);
		queued.setString("task_state", "dormant");
		queued.setString("event", actName);
		queued.setValue("date_sent", new Date());
		queued.save();
		item.setString("r_queue_item_id", queued.id);
		item.save();
		workflow.removeAll("r_act_seqno");
		workflow.removeAll("r_act_name");
		workflow.removeAll("r_act_state");
		workflow.appendValue("r_act_seqno", seqno);
		workflow.appendValue("r_act_name", actName);
		workflow.appendValue("r_act_state", 1);
		workflow.save();
		try {
			session.getRepository().update("UPDATE dmi_package_s SET r_act_seqno = ? WHERE r_workflow_id = ?", seqno, workflow.id);
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	private static PersistentObject queueItem(PersistentObject item) throws DfException {
		return item.session.load(item.getString("r_queue_item_id"));
	}

	static void acquire(PersistentObject item) throws DfException {
		String user = item.session.getLoginUserName();
		int state = item.getInt("r_runtime_state");
		if (state == FINISHED) {
			throw new DfException("workitem " + item.id + " is finished");
		}
		if (state == ACQUIRED && !user.equals(item.getString("r_performer_name"))) {
			throw new DfException("workitem " + item.id + " is acquired by " + item.getString("r_performer_name"));
		}
		// Any user may acquire a dormant workitem here and becomes its performer, whereas the real
		// server refuses a user who is not among the workitem's performers.
		item.setString("r_performer_name", user);
		item.setInt("r_runtime_state", ACQUIRED);
		item.save();
		PersistentObject q = queueItem(item);
		if (q != null) {
			q.setString("name", user);
			q.setString("task_state", "acquired");
			q.setString("dequeued_by", user);
			q.save();
		}
	}

	static void complete(PersistentObject item) throws DfException {
		if (item.getInt("r_runtime_state") != ACQUIRED) {
			throw new DfException("workitem " + item.id + " must be acquired before it is completed");
		}
		item.setInt("r_runtime_state", FINISHED);
		item.save();
		PersistentObject q = queueItem(item);
		if (q != null) {
			q.setString("task_state", "finished");
			q.setValue("dequeued_date", new Date());
			q.save();
		}
		PersistentObject workflow = item.session.load(item.getString("r_workflow_id"));
		if (workflow != null && workflow.getInt("r_runtime_state") == WORKFLOW_RUNNING) {
			// The next activity is always the next entry of the process's r_act_name list, so
			// activities run one at a time in list order, whereas the real server follows the
			// links and triggers between a process's activities.
			enter(workflow, item.getInt("r_act_seqno") + 1);
		}
	}

	static void delegate(PersistentObject item, String performer) throws DfException {
		if (item.getInt("r_runtime_state") == FINISHED) {
			throw new DfException("workitem " + item.id + " is finished");
		}
		item.setString("r_performer_name", performer);
		item.setInt("r_runtime_state", DORMANT);
		item.save();
		PersistentObject q = queueItem(item);
		if (q != null) {
			q.setString("name", performer);
			q.setString("task_state", "dormant");
			q.save();
		}
	}

	static IDfId addPackage(PersistentObject item, String name, String type, IDfList ids) throws DfException {
		return addPackage(item.session.load(item.getString("r_workflow_id")), item.getInt("r_act_seqno"), name, type, ids);
	}

	static void removePackage(PersistentObject item, String name) throws DfException {
		for (String id : packages(item.session, item.getString("r_workflow_id"), name)) {
			item.session.load(id).destroyRows();
		}
	}

	private static List<String> packages(Session session, String workflowId, String name) throws DfException {
		try {
			List<String> ids = new ArrayList<>();
			String sql = "SELECT r_object_id FROM dmi_package_s WHERE r_workflow_id = ?" + (name == null ? "" : " AND r_package_name = ?");
			for (Object[] row : name == null ? session.getRepository().query(sql, workflowId)
					: session.getRepository().query(sql, workflowId, name)) {
				ids.add((String) row[0]);
			}
			return ids;
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	static void abort(PersistentObject workflow) throws DfException {
		workflow.setInt("r_runtime_state", WORKFLOW_TERMINATED);
		workflow.save();
	}

	/** A destroyed workflow takes its packages and workitems with it. */
	static void destroyed(PersistentObject workflow) throws DfException {
		for (String id : packages(workflow.session, workflow.id, null)) {
			workflow.session.load(id).destroyRows();
		}
		try {
			for (Object[] row : workflow.repo.query("SELECT r_object_id FROM dmi_workitem_s WHERE r_workflow_id = ?", workflow.id)) {
				workflow.session.load((String) row[0]).destroyRows();
			}
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

}
