/* Stand-in for the repository client library (not the vendor's code): a session on the repository. */
package com.documentum.standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfEnumeration;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSessionManager;
import com.documentum.fc.client.IDfWorkflowBuilder;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;

/** A session of one user on the repository; sign-in is not rebuilt, so any user is accepted with every permit. */
public class Session implements IDfSession {

	private final Repository repository;
	private final String user;
	private final SessionManager manager;
	private final Set<String> dynamicGroups = new HashSet<>();
	private final List<Collection> collections = new ArrayList<>();

	Session(Repository repository, String user) {
		this(repository, user, null);
	}

	Session(Repository repository, String user, SessionManager manager) {
		this.repository = repository;
		this.user = user;
		this.manager = manager;
	}

	public Repository getRepository() {
		return repository;
	}

	/** Runs one DQL statement. */
	public IDfCollection execute(String dql, int queryType) throws DfException {
		Collection c = new Dql(this).execute(dql);
		collections.removeIf(open -> open.getState() == IDfCollection.DF_CLOSED_STATE);
		collections.add(c);
		return c;
	}

	/** How many collections that this session's queries returned are not closed yet. */
	public int openCollections() {
		return (int) collections.stream().filter(c -> c.getState() != IDfCollection.DF_CLOSED_STATE).count();
	}

	PersistentObject load(String id) throws DfException {
		return PersistentObject.load(this, id);
	}

	@Override
	public IDfPersistentObject getObject(IDfId objectId) throws DfException {
		PersistentObject o = objectId == null ? null : load(objectId.getId());
		if (o == null) {
			throw new DfException("object " + objectId + " does not exist");
		}
		return o;
	}

	@Override
	public IDfPersistentObject getObjectByQualification(String qualification) throws DfException {
		List<String> ids = new Dql(this).qualify(qualification);
		return ids.isEmpty() ? null : load(ids.get(0));
	}

	@Override
	public IDfEnumeration getObjectsByQuery(String dql, String typeName) throws DfException {
		IDfCollection c = execute(dql, 0);
		List<Object> objects = new ArrayList<>();
		while (c.next()) {
			objects.add(load(c.getString("r_object_id")));
		}
		c.close();
		return new IDfEnumeration() {
			private int i;

			@Override
			public boolean hasMoreElements() {
				return i < objects.size();
			}

			@Override
			public Object nextElement() {
				return objects.get(i++);
			}
		};
	}

	@Override
	public IDfPersistentObject newObject(String typeName) throws DfException {
		TypeDef t = repository.type(typeName);
		if (t == null) {
			throw new DfException("type " + typeName + " does not exist");
		}
		return new PersistentObject(this, t);
	}

	@Override
	public IDfFolder getFolderByPath(String folderPath) throws DfException {
		try {
			List<Object[]> rows = repository.query("SELECT r_object_id FROM dm_folder_r WHERE r_folder_path = ?", folderPath);
			return rows.isEmpty() ? null : (IDfFolder) load((String) rows.get(0)[0]);
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	@Override
	public boolean apiExec(String command, String arguments) throws DfException {
		if (!"execsql".equalsIgnoreCase(command)) {
			throw new DfException("unsupported API command " + command);
		}
		repository.execSql(arguments);
		return true;
	}

	@Override
	public void dequeue(IDfId queueItemId) throws DfException {
		PersistentObject item = load(queueItemId.getId());
		if (item == null || !item.type.isA("dmi_queue_item")) {
			throw new DfException("queue item " + queueItemId + " does not exist");
		}
		item.setString("dequeued_by", user);
		item.setValue("dequeued_date", new java.util.Date());
		item.save();
	}

	@Override
	public void addDynamicGroup(String groupName) {
		// The name only goes into a set that nothing in this class reads, so it grants nothing,
		// unlike the library, where the server makes the session a member of the dynamic group.
		dynamicGroups.add(groupName);
	}

	@Override
	public void removeDynamicGroup(String groupName) {
		dynamicGroups.remove(groupName);
	}

	@Override
	public String getDocbaseName() {
		return manager == null ? "standin" : manager.docbase();
	}

	@Override
	public String getLoginUserName() {
		return user;
	}

	@Override
	public String getLoginTicketForUser(String userName) {
		// The ticket is built from the name alone, unlike the library, which gets login tickets
		// from the repository server.
		return "DM_TICKET=" + userName;
	}

	@Override
	public IDfSessionManager getSessionManager() {
		return manager;
	}

	@Override
	public IDfWorkflowBuilder newWorkflowBuilder(IDfId processId) throws DfException {
		return WorkflowEngine.builder(this, processId);
	}

	@Override
	public String toString() {
		return "session of " + user + " on " + getDocbaseName();
	}
}
