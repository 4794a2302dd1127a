/* Stand-in for the repository client library and server (not the vendor's code): a repository object. */
package com.documentum.standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.documentum.fc.client.IDfACL;
import com.documentum.fc.client.IDfActivity;
import com.documentum.fc.client.IDfDocument;
import com.documentum.fc.client.IDfFolder;
import com.documentum.fc.client.IDfFormat;
import com.documentum.fc.client.IDfProcess;
import com.documentum.fc.client.IDfQueueItem;
import com.documentum.fc.client.IDfRelation;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfType;
import com.documentum.fc.client.IDfWorkflow;
import com.documentum.fc.client.IDfWorkitem;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfTime;
import com.documentum.fc.common.IDfId;
import com.documentum.fc.common.IDfList;
import com.documentum.fc.common.IDfTime;

/**
 * Every object of the repository, whatever its type: the attribute values of its type chain, held in memory
 * until {@link #save()}; content, folder links and versions for sysobjects. One class implements every object
 * interface, so the casts the callers make always succeed.
 */
public class PersistentObject implements IDfDocument, IDfFolder, IDfWorkflow, IDfWorkitem, IDfProcess, IDfQueueItem,
		IDfRelation, IDfACL, IDfActivity {

	public static final String NULLDATE = "nulldate";
	static final String NULL_ID = "0000000000000000";
	private static final Pattern VERSION = Pattern.compile("(\\d+)\\.(\\d+)");

	final Session session;
	final Repository repo;
	TypeDef type;
	String id;
	private boolean isNew;
	private boolean deleted;
	private final Map<String, Object> values = new HashMap<>();
	private final Map<String, List<Object>> reps = new HashMap<>();
	private Path pendingFile;
	private byte[] pendingContent;

	PersistentObject(Session session, TypeDef type) {
		this.session = session;
		this.repo = session.getRepository();
		this.type = type;
		this.isNew = true;
		for (TypeDef.Attr a : type.allAttrs()) {
			if (a.repeating) {
				reps.put(a.name, new ArrayList<>());
			} else {
				values.put(a.name, defaultValue(a));
			}
		}
		values.put("r_object_type", type.name);
	}

	/** The stored object with this id, or null. */
	static PersistentObject load(Session session, String id) throws DfException {
		TypeDef t = session.getRepository().typeOf(id);
		if (t == null) {
			return null;
		}
		PersistentObject o = new PersistentObject(session, t);
		o.id = id;
		o.isNew = false;
		o.read();
		return o;
	}

	private void read() throws DfException {
		try {
			for (TypeDef t : type.chain()) {
				List<String> labels = new ArrayList<>();
				List<Object[]> rows = repo.query(labels, null, "SELECT * FROM " + t.name + "_s WHERE r_object_id = ?", id);
				if (rows.isEmpty()) {
					deleted = true;
					return;
				}
				for (int i = 0; i < labels.size(); i++) {
					values.put(labels.get(i), rows.get(0)[i]);
				}
				if (t.hasRepeating()) {
					labels.clear();
					rows = repo.query(labels, null, "SELECT * FROM " + t.name + "_r WHERE r_object_id = ? ORDER BY i_position DESC", id);
					for (TypeDef.Attr a : t.attrs) {
						if (a.repeating) {
							List<Object> list = new ArrayList<>();
							int col = labels.indexOf(a.name);
							for (Object[] row : rows) {
								if (row[col] != null) {
									list.add(row[col]);
								}
							}
							reps.put(a.name, list);
						}
					}
				}
			}
			values.remove("r_object_id");
		} catch (SQLException e) {
			throw new DfException("cannot read " + id + ": " + e.getMessage());
		}
	}

	/** Drops what is held in memory and reads the stored object. */
	private void reload() throws DfException {
		values.clear();
		reps.clear();
		pendingFile = null;
		pendingContent = null;
		read();
	}

	private static Object defaultValue(TypeDef.Attr a) {
		switch (a.dataType) {
		case TypeDef.BOOLEAN: return Boolean.FALSE;
		case TypeDef.INTEGER: return 0;
		case TypeDef.ID: return NULL_ID;
		case TypeDef.TIME: return null;
		case TypeDef.DOUBLE: return 0.0;
		default: return "";
		}
	}

	// ---------------------------------------------------------------- values

	private TypeDef.Attr attr(String name) throws DfException {
		TypeDef.Attr a = type.attr(name);
		if (a == null) {
			throw new DfException("attribute " + name + " does not exist in type " + type.name);
		}
		return a;
	}

	static Object convert(TypeDef.Attr a, Object v) throws DfException {
		if (v == null) {
			return a.dataType == TypeDef.TIME ? null : defaultValue(a);
		}
		try {
			switch (a.dataType) {
			case TypeDef.BOOLEAN:
				return v instanceof Boolean ? v : Boolean.valueOf(v.toString().equalsIgnoreCase("true") || v.toString().equals("1")
						|| v.toString().equalsIgnoreCase("t"));
			case TypeDef.INTEGER:
				return v instanceof Number ? ((Number) v).intValue() : v.toString().trim().isEmpty() ? 0 : Integer.parseInt(v.toString().trim());
			case TypeDef.DOUBLE:
				return v instanceof Number ? ((Number) v).doubleValue() : v.toString().trim().isEmpty() ? 0.0 : Double.parseDouble(v.toString().trim());
			case TypeDef.TIME:
				if (v instanceof Date) {
					return new Timestamp(((Date) v).getTime());
				}
				if (v instanceof IDfTime) {
					Date d = ((IDfTime) v).getDate();
					return d == null ? null : new Timestamp(d.getTime());
				}
				String s = v.toString().trim();
				if (s.isEmpty() || s.equalsIgnoreCase(NULLDATE)) {
					return null;
				}
				for (String p : new String[] { "MM/dd/yyyy HH:mm:ss", "MM/dd/yyyy", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss" }) {
					try {
						return new Timestamp(new SimpleDateFormat(p).parse(s).getTime());
					} catch (java.text.ParseException e) {
						// next pattern
					}
				}
				throw new DfException("not a date: " + s);
			case TypeDef.ID:
				return v.toString().trim().isEmpty() ? NULL_ID : v.toString();
			default:
				String str = v instanceof Date ? asString(v) : v.toString();
				return str.trim().isEmpty() ? "" : str;
			}
		} catch (NumberFormatException e) {
			throw new DfException("bad value " + v + " for " + a.name);
		}
	}

	/** A value as the string getters return it. */
	static String asString(Object v) {
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format((Date) v);
		}
		if (v instanceof Double && ((Double) v) == Math.floor((Double) v)) {
			return String.valueOf(((Double) v).longValue());
		}
		return v.toString();
	}

	Object getValue(String name) throws DfException {
		TypeDef.Attr a = attr(name);
		if (a == TypeDef.OBJECT_ID) {
			return id == null ? NULL_ID : id;
		}
		if (a.repeating) {
			List<Object> l = reps.get(a.name);
			return l.isEmpty() ? (a.dataType == TypeDef.TIME ? null : defaultValue(a)) : l.get(0);
		}
		return values.get(a.name);
	}

	/** Sets a single value, or the first value of a repeating attribute. */
	public void setValue(String name, Object v) throws DfException {
		TypeDef.Attr a = attr(name);
		if (a == TypeDef.OBJECT_ID) {
			throw new DfException("r_object_id cannot be set");
		}
		Object c = convert(a, v);
		if (a.repeating) {
			List<Object> l = reps.get(a.name);
			if (l.isEmpty()) {
				l.add(c);
			} else {
				l.set(0, c);
			}
		} else {
			values.put(a.name, c);
		}
	}

	public void appendValue(String name, Object v) throws DfException {
		TypeDef.Attr a = attr(name);
		if (!a.repeating) {
			throw new DfException(name + " is not repeating");
		}
		reps.get(a.name).add(convert(a, v));
	}

	List<Object> repeating(String name) throws DfException {
		TypeDef.Attr a = attr(name);
		if (!a.repeating) {
			List<Object> l = new ArrayList<>();
			l.add(getValue(name));
			return l;
		}
		return reps.get(a.name);
	}

	@Override
	public String getString(String attrName) throws DfException {
		Object v = getValue(attrName);
		if (v == null && attr(attrName).dataType == TypeDef.TIME) {
			return NULLDATE;
		}
		return asString(v);
	}

	@Override
	public void setString(String attrName, String value) throws DfException {
		setValue(attrName, value);
	}

	@Override
	public int getInt(String attrName) throws DfException {
		Object v = getValue(attrName);
		if (v instanceof Number) {
			return ((Number) v).intValue();
		}
		String s = asString(v).trim();
		return s.isEmpty() ? 0 : Integer.parseInt(s);
	}

	@Override
	public void setInt(String attrName, int value) throws DfException {
		setValue(attrName, value);
	}

	@Override
	public boolean getBoolean(String attrName) throws DfException {
		Object v = getValue(attrName);
		return v instanceof Boolean ? (Boolean) v : v != null && (v.toString().equalsIgnoreCase("true") || v.toString().equals("1"));
	}

	@Override
	public void setBoolean(String attrName, boolean value) throws DfException {
		setValue(attrName, value);
	}

	@Override
	public IDfTime getTime(String attrName) throws DfException {
		Object v = getValue(attrName);
		return new DfTime(v instanceof Date ? new Date(((Date) v).getTime()) : null);
	}

	@Override
	public void setTime(String attrName, IDfTime value) throws DfException {
		setValue(attrName, value == null ? null : value.getDate());
	}

	@Override
	public double getDouble(String attrName) throws DfException {
		Object v = getValue(attrName);
		return v instanceof Number ? ((Number) v).doubleValue() : 0.0;
	}

	@Override
	public IDfId getId(String attrName) throws DfException {
		Object v = getValue(attrName);
		return new DfId(v == null ? NULL_ID : v.toString());
	}

	@Override
	public void setId(String attrName, IDfId value) throws DfException {
		setValue(attrName, value == null ? null : value.getId());
	}

	@Override
	public IDfId getObjectId() throws DfException {
		return new DfId(id == null ? NULL_ID : id);
	}

	@Override
	public boolean hasAttr(String attrName) throws DfException {
		return type.attr(attrName) != null;
	}

	@Override
	public int getAttrDataType(String attrName) throws DfException {
		return attr(attrName).dataType;
	}

	@Override
	public int getValueCount(String attrName) throws DfException {
		return attr(attrName).repeating ? reps.get(attrName.toLowerCase(Locale.ROOT)).size() : 1;
	}

	@Override
	public int findString(String attrName, String value) throws DfException {
		List<Object> l = repeating(attrName);
		for (int i = 0; i < l.size(); i++) {
			if (asString(l.get(i)).equals(value)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int findId(String attrName, IDfId value) throws DfException {
		return findString(attrName, value == null ? null : value.getId());
	}

	@Override
	public String getRepeatingString(String attrName, int index) throws DfException {
		List<Object> l = repeating(attrName);
		// An index past the end gives an empty string in this stub, unlike DFC, which throws a
		// DfException for an index out of range.
		return index < l.size() ? asString(l.get(index)) : "";
	}

	@Override
	public void appendString(String attrName, String value) throws DfException {
		appendValue(attrName, value);
	}

	@Override
	public void removeAll(String attrName) throws DfException {
		repeating(attrName).clear();
	}

	@Override
	public String getAllRepeatingStrings(String attrName, String separator) throws DfException {
		StringBuilder sb = new StringBuilder();
		for (Object v : repeating(attrName)) {
			if (sb.length() > 0) {
				sb.append(separator == null ? "," : separator);
			}
			sb.append(asString(v));
		}
		return sb.toString();
	}

	@Override
	public IDfSession getSession() {
		return session;
	}

	@Override
	public String getTypeName() {
		return type.name;
	}

	@Override
	public IDfType getType() {
		// getType gives an object that carries only the type's name, unlike DFC, which returns the
		// stored dm_type object with its attributes and supertype.
		return () -> type.name;
	}

	private boolean isSysObject() {
		return type.isA("dm_sysobject");
	}

	// ---------------------------------------------------------------- save and destroy

	@Override
	public void save() throws DfException {
		if (deleted) {
			throw new DfException("object " + id + " has been destroyed");
		}
		Timestamp now = new Timestamp(System.currentTimeMillis());
		if (isNew) {
			id = repo.newId(type);
			if (isSysObject()) {
				if (NULL_ID.equals(values.get("i_chronicle_id"))) {
					values.put("i_chronicle_id", id);
				}
				if (reps.get("r_version_label").isEmpty()) {
					reps.get("r_version_label").add("1.0");
					reps.get("r_version_label").add("CURRENT");
				}
				values.put("r_creation_date", now);
				if ("".equals(values.get("r_creator_name"))) {
					values.put("r_creator_name", session.getLoginUserName());
				}
				if ("".equals(values.get("owner_name"))) {
					values.put("owner_name", session.getLoginUserName());
				}
			}
		}
		if (isSysObject()) {
			values.put("r_modify_date", now);
			values.put("i_has_folder", reps.get("r_version_label").contains("CURRENT"));
			if (type.isA("dm_folder")) {
				folderPaths();
			}
		}
		values.put("i_vstamp", ((Number) values.get("i_vstamp")).intValue() + (isNew ? 0 : 1));
		try {
			if (pendingFile != null || pendingContent != null) {
				Path target = repo.contentFile(id);
				Files.createDirectories(target.getParent());
				if (pendingFile != null) {
					Files.copy(pendingFile, target, StandardCopyOption.REPLACE_EXISTING);
				} else {
					Files.write(target, pendingContent);
				}
				values.put("r_full_content_size", (double) Files.size(target));
				values.put("r_content_size", (int) Files.size(target));
				pendingFile = null;
				pendingContent = null;
			}
			if (isNew) {
				repo.update("INSERT INTO dmi_object_type VALUES (?, ?)", id, type.name);
			}
			for (TypeDef t : type.chain()) {
				writeRows(t, isNew);
			}
		} catch (SQLException | IOException e) {
			throw new DfException("cannot save " + id + ": " + e.getMessage());
		}
		isNew = false;
		if (isSysObject() && reps.get("r_version_label").contains("CURRENT")) {
			for (String other : idsOfChronicle()) {
				if (!other.equals(id)) {
					PersistentObject o = load(session, other);
					if (o.reps.get("r_version_label").remove("CURRENT")) {
						o.save();
					}
				}
			}
		}
	}

	private void writeRows(TypeDef t, boolean insert) throws SQLException {
		List<String> cols = new ArrayList<>();
		List<Object> vals = new ArrayList<>();
		for (TypeDef.Attr a : t.attrs) {
			if (!a.repeating) {
				cols.add(a.name);
				vals.add(values.get(a.name));
			}
		}
		if (insert) {
			StringBuilder q = new StringBuilder("INSERT INTO " + t.name + "_s (r_object_id");
			for (String c : cols) {
				q.append(", ").append(c);
			}
			q.append(") VALUES (?").append(", ?".repeat(cols.size())).append(')');
			vals.add(0, id);
			repo.update(q.toString(), vals.toArray());
		} else if (!cols.isEmpty()) {
			StringBuilder q = new StringBuilder("UPDATE " + t.name + "_s SET ");
			for (int i = 0; i < cols.size(); i++) {
				q.append(i == 0 ? "" : ", ").append(cols.get(i)).append(" = ?");
			}
			q.append(" WHERE r_object_id = ?");
			vals.add(id);
			repo.update(q.toString(), vals.toArray());
		}
		if (t.hasRepeating()) {
			repo.update("DELETE FROM " + t.name + "_r WHERE r_object_id = ?", id);
			List<TypeDef.Attr> rep = new ArrayList<>();
			int rows = 0;
			for (TypeDef.Attr a : t.attrs) {
				if (a.repeating) {
					rep.add(a);
					rows = Math.max(rows, reps.get(a.name).size());
				}
			}
			for (int i = 0; i < rows; i++) {
				StringBuilder q = new StringBuilder("INSERT INTO " + t.name + "_r (r_object_id, i_position");
				List<Object> v = new ArrayList<>();
				v.add(id);
				v.add(-i);
				for (TypeDef.Attr a : rep) {
					q.append(", ").append(a.name);
					List<Object> l = reps.get(a.name);
					v.add(i < l.size() ? l.get(i) : null);
				}
				q.append(") VALUES (?, ?").append(", ?".repeat(rep.size())).append(')');
				repo.update(q.toString(), v.toArray());
			}
		}
	}

	/** A folder's paths and ancestors follow from the folders it is linked into. */
	private void folderPaths() throws DfException {
		List<Object> paths = new ArrayList<>();
		List<Object> ancestors = new ArrayList<>();
		ancestors.add(id);
		String name = asString(values.get("object_name"));
		for (Object parentId : reps.get("i_folder_id")) {
			PersistentObject parent = load(session, parentId.toString());
			if (parent == null) {
				continue;
			}
			for (Object p : parent.reps.get("r_folder_path")) {
				paths.add(p + "/" + name);
			}
			for (Object a : parent.reps.get("i_ancestor_id")) {
				if (!ancestors.contains(a)) {
					ancestors.add(a);
				}
			}
		}
		if (paths.isEmpty()) {
			paths.add("/" + name);
		}
		reps.put("r_folder_path", paths);
		reps.put("i_ancestor_id", ancestors);
	}

	@Override
	public void destroy() throws DfException {
		if (isNew || deleted) {
			throw new DfException("object is not saved");
		}
		if (type.isA("dm_workflow")) {
			WorkflowEngine.destroyed(this);
		}
		destroyRows();
	}

	void destroyRows() throws DfException {
		try {
			for (TypeDef t : type.chain()) {
				repo.update("DELETE FROM " + t.name + "_s WHERE r_object_id = ?", id);
				repo.update("DELETE FROM " + t.name + "_r WHERE r_object_id = ?", id);
			}
			repo.update("DELETE FROM dmi_object_type WHERE r_object_id = ?", id);
			Files.deleteIfExists(repo.contentFile(id));
		} catch (SQLException | IOException e) {
			throw new DfException("cannot destroy " + id + ": " + e.getMessage());
		}
		deleted = true;
	}

	/** Re-types the object within its hierarchy (CHANGE ... OBJECT TO ...). */
	void changeType(TypeDef to) throws DfException {
		if (to.root() != type.root()) {
			throw new DfException("cannot change " + type.name + " to " + to.name);
		}
		List<TypeDef> old = type.chain();
		List<TypeDef> now = to.chain();
		PersistentObject fresh = new PersistentObject(session, to);
		fresh.id = id;
		try {
			for (TypeDef t : old) {
				if (!now.contains(t)) {
					repo.update("DELETE FROM " + t.name + "_s WHERE r_object_id = ?", id);
					repo.update("DELETE FROM " + t.name + "_r WHERE r_object_id = ?", id);
				}
			}
			for (TypeDef t : now) {
				if (!old.contains(t)) {
					fresh.writeRows(t, true);
				}
			}
			repo.update("UPDATE " + to.root().name + "_s SET r_object_type = ? WHERE r_object_id = ?", to.name, id);
			repo.update("UPDATE dmi_object_type SET i_type = ? WHERE r_object_id = ?", to.name, id);
		} catch (SQLException e) {
			throw new DfException("cannot change type: " + e.getMessage());
		}
		type = to;
		reload();
	}

	// ---------------------------------------------------------------- sysobject

	@Override
	public String getObjectName() throws DfException {
		return getString("object_name");
	}

	@Override
	public void setObjectName(String name) throws DfException {
		setString("object_name", name);
	}

	@Override
	public String getTitle() throws DfException {
		return getString("title");
	}

	@Override
	public void setTitle(String title) throws DfException {
		setString("title", title);
	}

	@Override
	public String getSubject() throws DfException {
		return getString("subject");
	}

	@Override
	public void setSubject(String subject) throws DfException {
		setString("subject", subject);
	}

	private String folderId(String pathOrId) throws DfException {
		if (DfId.isObjectId(pathOrId)) {
			return pathOrId;
		}
		IDfFolder f = session.getFolderByPath(pathOrId);
		if (f == null) {
			throw new DfException("folder " + pathOrId + " does not exist");
		}
		return f.getObjectId().getId();
	}

	@Override
	public void link(String folder) throws DfException {
		String fid = folderId(folder);
		if (!reps.get("i_folder_id").contains(fid)) {
			reps.get("i_folder_id").add(fid);
		}
	}

	@Override
	public void unlink(String folder) throws DfException {
		reps.get("i_folder_id").remove(folderId(folder));
	}

	@Override
	public IDfId getFolderId(int index) throws DfException {
		return new DfId(getRepeatingString("i_folder_id", index));
	}

	@Override
	public int getFolderIdCount() throws DfException {
		return getValueCount("i_folder_id");
	}

	@Override
	public String getFolderPath(int index) throws DfException {
		return getRepeatingString("r_folder_path", index);
	}

	@Override
	public int getFolderPathCount() throws DfException {
		return getValueCount("r_folder_path");
	}

	@Override
	public IDfId getChronicleId() throws DfException {
		return getId("i_chronicle_id");
	}

	private List<String> idsOfChronicle() throws DfException {
		try {
			List<String> ids = new ArrayList<>();
			for (Object[] row : repo.query("SELECT r_object_id FROM dm_sysobject_s WHERE i_chronicle_id = ?", values.get("i_chronicle_id"))) {
				ids.add((String) row[0]);
			}
			return ids;
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	private void storeLockOwner(String owner) throws DfException {
		try {
			repo.update("UPDATE dm_sysobject_s SET r_lock_owner = ? WHERE r_object_id = ?", owner, id);
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
		values.put("r_lock_owner", owner);
	}

	@Override
	public void checkout() throws DfException {
		if (isCheckedOut()) {
			throw new DfException("object " + id + " is already locked by " + getLockOwner());
		}
		storeLockOwner(session.getLoginUserName());
	}

	@Override
	public IDfId checkin(boolean keepLock, String versionLabels) throws DfException {
		if (!isCheckedOut()) {
			throw new DfException("object " + id + " is not checked out");
		}
		PersistentObject next = new PersistentObject(session, type);
		next.values.putAll(values);
		for (Map.Entry<String, List<Object>> e : reps.entrySet()) {
			next.reps.put(e.getKey(), new ArrayList<>(e.getValue()));
		}
		next.values.put("i_antecedent_id", id);
		next.values.put("r_lock_owner", keepLock ? session.getLoginUserName() : "");
		String number = "1.0";
		for (Object l : reps.get("r_version_label")) {
			if (VERSION.matcher(l.toString()).matches()) {
				number = l.toString();
			}
		}
		Matcher m = VERSION.matcher(number);
		m.matches();
		List<Object> labels = new ArrayList<>();
		labels.add(m.group(1) + "." + (Integer.parseInt(m.group(2)) + 1));
		String given = versionLabels == null || versionLabels.trim().isEmpty() ? "CURRENT" : versionLabels;
		for (String l : given.split(",")) {
			if (!l.trim().isEmpty() && !labels.contains(l.trim())) {
				labels.add(l.trim());
			}
		}
		next.reps.put("r_version_label", labels);
		next.pendingFile = pendingFile;
		next.pendingContent = pendingContent;
		if (pendingFile == null && pendingContent == null && Files.exists(repo.contentFile(id))) {
			next.pendingFile = repo.contentFile(id);
		}
		next.save();
		reload();
		storeLockOwner("");
		return next.getObjectId();
	}

	@Override
	public void cancelCheckout() throws DfException {
		storeLockOwner("");
		reload();
	}

	@Override
	public boolean isCheckedOut() throws DfException {
		return !getLockOwner().trim().isEmpty();
	}

	@Override
	public String getLockOwner() throws DfException {
		return getString("r_lock_owner");
	}

	@Override
	public void mark(String versionLabels) throws DfException {
		// Labels are only added to this object here; unlike DFC, where a symbolic label belongs to
		// one version of a tree and marking moves it, a label already on another version stays
		// there, except CURRENT, which save takes from the other versions.
		for (String l : versionLabels.split(",")) {
			if (!l.trim().isEmpty() && !reps.get("r_version_label").contains(l.trim())) {
				reps.get("r_version_label").add(l.trim());
			}
		}
	}

	@Override
	public void destroyAllVersions() throws DfException {
		for (String v : idsOfChronicle()) {
			PersistentObject o = load(session, v);
			if (o != null) {
				o.destroyRows();
			}
		}
		deleted = true;
	}

	// ---------------------------------------------------------------- content

	private byte[] contentBytes() throws DfException {
		try {
			if (pendingContent != null) {
				return pendingContent;
			}
			if (pendingFile != null) {
				return Files.readAllBytes(pendingFile);
			}
			Path p = id == null ? null : repo.contentFile(id);
			if (p == null || !Files.exists(p)) {
				throw new DfException("object " + id + " has no content");
			}
			return Files.readAllBytes(p);
		} catch (IOException e) {
			throw new DfException("cannot read content: " + e.getMessage());
		}
	}

	@Override
	public String getFile(String fileName) throws DfException {
		try {
			Path target;
			if (fileName == null) {
				String name = getObjectName().isEmpty() ? id : getObjectName().replaceAll("[/\\\\]", "_");
				String ext = Formats.extensionOf(getContentType());
				if (ext != null && !name.toLowerCase(Locale.ROOT).endsWith("." + ext)) {
					name += "." + ext;
				}
				target = repo.exportDirectory().resolve(id == null ? "new" : id).resolve(name);
			} else {
				target = Paths.get(fileName);
			}
			if (target.getParent() != null) {
				Files.createDirectories(target.getParent());
			}
			Files.write(target, contentBytes());
			return target.toString();
		} catch (IOException e) {
			throw new DfException("cannot export content: " + e.getMessage());
		}
	}

	@Override
	public void setFile(String fileName) throws DfException {
		setFileEx(fileName, null, 0, null);
	}

	/**
	 * pageNumber and otherFile are ignored in this stub: an object holds at most one content file,
	 * replaced on each call, unlike DFC, which keeps content per page and per format.
	 */
	@Override
	public void setFileEx(String fileName, String formatName, int pageNumber, String otherFile) throws DfException {
		Path p = Paths.get(fileName);
		if (!Files.isRegularFile(p)) {
			throw new DfException("file " + fileName + " does not exist");
		}
		pendingFile = p;
		pendingContent = null;
		if (formatName != null && !formatName.isEmpty()) {
			setContentType(formatName);
		} else if (getContentType().isEmpty()) {
			String n = p.getFileName().toString();
			String f = n.contains(".") ? Formats.formatOf(n.substring(n.lastIndexOf('.') + 1)) : null;
			if (f != null) {
				setContentType(f);
			}
		}
	}

	@Override
	public ByteArrayInputStream getContent() throws DfException {
		return new ByteArrayInputStream(contentBytes());
	}

	@Override
	public boolean setContent(ByteArrayOutputStream content) throws DfException {
		pendingContent = content.toByteArray();
		pendingFile = null;
		return true;
	}

	@Override
	public long getContentSize() throws DfException {
		if (pendingContent != null || pendingFile != null) {
			return contentBytes().length;
		}
		return (long) getDouble("r_full_content_size");
	}

	@Override
	public String getContentType() throws DfException {
		return getString("a_content_type");
	}

	@Override
	public void setContentType(String contentType) throws DfException {
		setString("a_content_type", contentType);
	}

	@Override
	public IDfFormat getFormat() throws DfException {
		String f = getContentType();
		if (f.isEmpty()) {
			return null;
		}
		String ext = Formats.extensionOf(f);
		// The format returned knows only its extension (empty when the table has none), unlike
		// DFC's format object, which is a stored dm_format with its name, description and MIME
		// type.
		return () -> ext == null ? "" : ext;
	}

	@Override
	public IDfTime getModifyDate() throws DfException {
		return getTime("r_modify_date");
	}

	@Override
	public IDfTime getCreationDate() throws DfException {
		return getTime("r_creation_date");
	}

	@Override
	public boolean isDeleted() throws DfException {
		return deleted || (!isNew && repo.typeOf(id) == null);
	}

	@Override
	public void fetch(String typeName) throws DfException {
		if (isNew) {
			return;
		}
		TypeDef t = repo.typeOf(id);
		if (t == null) {
			deleted = true;
			return;
		}
		// As in DFC, an object that is current (same type, same i_vstamp as stored) is not fetched
		// again, so changes not yet saved are kept.
		if (t == type && values.get("i_vstamp") != null) {
			try {
				List<Object[]> rows = repo.query("SELECT i_vstamp FROM " + t.root().name + "_s WHERE r_object_id = ?", id);
				if (!rows.isEmpty() && values.get("i_vstamp").equals(rows.get(0)[0])) {
					return;
				}
			} catch (SQLException e) {
				throw new DfException("cannot fetch " + id + ": " + e.getMessage());
			}
		}
		type = t;
		reload();
	}

	@Override
	public int getPermit() {
		// A fixed permit is returned whatever the ACL or login user, unlike DFC, which works out
		// the session user's permit on the object from its ACL.
		return 7;
	}

	@Override
	public void setACL(IDfACL acl) throws DfException {
		// Only the ACL's name is copied and acl_domain is left as it was, unlike DFC, which sets
		// both acl_name and acl_domain from the ACL given.
		setACLName(acl.getObjectName());
	}

	@Override
	public IDfACL getACL() throws DfException {
		// A new, unsaved dm_acl object is built that holds only the value of acl_name, unlike DFC,
		// which returns the stored ACL named by acl_name and acl_domain, with its permits.
		PersistentObject acl = new PersistentObject(session, repo.type("dm_acl"));
		acl.values.put("object_name", getString("acl_name"));
		return acl;
	}

	@Override
	public void setACLName(String aclName) throws DfException {
		setString("acl_name", aclName);
	}

	@Override
	public void setACLDomain(String aclDomain) throws DfException {
		setString("acl_domain", aclDomain);
	}

	@Override
	public void setHidden(boolean hidden) throws DfException {
		setBoolean("a_is_hidden", hidden);
	}

	/** Saves a copy of this document, linked into the folder only, and returns its id. */
	public IDfId copyTo(IDfId folderId) throws DfException {
		PersistentObject copy = new PersistentObject(session, type);
		copy.values.putAll(values);
		for (Map.Entry<String, List<Object>> e : reps.entrySet()) {
			copy.reps.put(e.getKey(), new ArrayList<>(e.getValue()));
		}
		copy.values.put("i_chronicle_id", NULL_ID);
		copy.values.put("r_lock_owner", "");
		copy.values.put("i_vstamp", 0);
		copy.reps.get("r_version_label").clear();
		copy.reps.get("i_folder_id").clear();
		copy.reps.get("i_folder_id").add(folderId.getId());
		if (id != null && Files.exists(repo.contentFile(id))) {
			copy.pendingFile = repo.contentFile(id);
		}
		copy.save();
		return copy.getObjectId();
	}

	// ---------------------------------------------------------------- workflow objects

	@Override
	public int getRuntimeState() throws DfException {
		return getInt("r_runtime_state");
	}

	@Override
	public void abort() throws DfException {
		WorkflowEngine.abort(this);
	}

	@Override
	public IDfId getProcessId() throws DfException {
		return getId("process_id");
	}

	@Override
	public IDfActivity getActivity() throws DfException {
		return (IDfActivity) session.getObject(getId("r_act_def_id"));
	}

	@Override
	public void setPrimitiveObjectValue(String name, Object value) throws DfException {
		int i = findString("r_variable_name", name);
		if (i < 0) {
			appendValue("r_variable_name", name);
			appendValue("r_variable_value", String.valueOf(value));
		} else {
			reps.get("r_variable_value").set(i, String.valueOf(value));
		}
		save();
	}

	@Override
	public IDfId getWorkflowId() throws DfException {
		return getId("r_workflow_id");
	}

	@Override
	public int getActSeqno() throws DfException {
		return getInt("r_act_seqno");
	}

	@Override
	public String getPerformerName() throws DfException {
		return getString("r_performer_name");
	}

	@Override
	public IDfId getQueueItemId() throws DfException {
		return getId("r_queue_item_id");
	}

	@Override
	public void acquire() throws DfException {
		WorkflowEngine.acquire(this);
	}

	@Override
	public void complete() throws DfException {
		WorkflowEngine.complete(this);
	}

	@Override
	public void delegateTask(String performer) throws DfException {
		WorkflowEngine.delegate(this, performer);
	}

	@Override
	public IDfId addPackage(String packageName, String packageType, IDfList componentIds) throws DfException {
		return WorkflowEngine.addPackage(this, packageName, packageType, componentIds);
	}

	@Override
	public void removePackage(String packageName) throws DfException {
		WorkflowEngine.removePackage(this, packageName);
	}

	@Override
	public String getTaskState() throws DfException {
		return getString("task_state");
	}

	@Override
	public void setRelationName(String relationName) throws DfException {
		setString("relation_name", relationName);
	}

	@Override
	public void setParentId(IDfId parentId) throws DfException {
		setId("parent_id", parentId);
	}

	@Override
	public void setChildId(IDfId childId) throws DfException {
		setId("child_id", childId);
	}

	@Override
	public String toString() {
		return type.name + " " + id;
	}
}
