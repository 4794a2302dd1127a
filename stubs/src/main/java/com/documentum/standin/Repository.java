/* Stand-in for the repository server (not the vendor's code): the repository kept in H2. */
package com.documentum.standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.documentum.fc.common.DfException;

/**
 * The repository: objects are rows of the tables named after their types ({@code <type>_s} for the
 * single-valued and {@code <type>_r} for the repeating attributes a type declares), an object having a row in
 * the table of every type on its chain; the table {@code dmi_object_type} maps each id to its type. Views
 * {@code <type>_av} join the single-valued tables of a type's chain, {@code <type>_sv} the same limited to
 * current versions. Content files live in a directory beside the database.
 */
public final class Repository {

	private static final AtomicInteger MEMORY_COUNT = new AtomicInteger();
	private static Repository current;

	private final Connection conn;
	private final Path dir;
	private final Map<String, TypeDef> types = new LinkedHashMap<>();

	/** The repository sessions use: the one a test installed, else the directory of {@code standin.repository}. */
	public static synchronized Repository current() {
		if (current == null) {
			current = open(Paths.get(System.getProperty("standin.repository", "target/repository")));
		}
		return current;
	}

	/** Starts a new, empty in-memory repository (content in a temporary directory) and makes it the current one. */
	public static synchronized Repository useInMemory() {
		try {
			Path tmp = Files.createTempDirectory("standin-repository");
			current = new Repository("jdbc:h2:mem:standin" + MEMORY_COUNT.incrementAndGet() + ";DB_CLOSE_DELAY=-1", tmp);
			return current;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static Repository open(Path dir) {
		try {
			Files.createDirectories(dir);
			return new Repository("jdbc:h2:file:" + dir.toAbsolutePath().resolve("db"), dir);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Repository(String url, Path dir) {
		this.dir = dir.toAbsolutePath();
		try {
			conn = DriverManager.getConnection(url + ";NON_KEYWORDS=VALUE,KEY,YEAR,MONTH,DAY,HOUR,MINUTE,SECOND,USER", "sa", "");
			boolean fresh;
			try (ResultSet rs = conn.getMetaData().getTables(null, null, "STANDIN_TYPE", null)) {
				fresh = !rs.next();
			}
			if (fresh) {
				update("CREATE TABLE standin_type (name VARCHAR(64) PRIMARY KEY, super_name VARCHAR(64), pos INT)");
				update("CREATE TABLE standin_attr (type_name VARCHAR(64), attr_name VARCHAR(64), data_type INT, repeating BOOLEAN, len INT, pos INT)");
				update("CREATE TABLE dmi_object_type (r_object_id VARCHAR(16) PRIMARY KEY, i_type VARCHAR(64))");
				update("CREATE SEQUENCE standin_id_seq");
				try (InputStream in = Repository.class.getResourceAsStream("/standin/builtin-types.dql")) {
					runDql(new String(in.readAllBytes(), StandardCharsets.UTF_8), new Session(this, "dmadmin"));
				}
			} else {
				loadTypes();
			}
		} catch (SQLException | IOException | DfException e) {
			throw new IllegalStateException("cannot open the repository " + url + ": " + e.getMessage(), e);
		}
	}

	/** Closes the database, so that everything written is on disk. */
	public synchronized void close() {
		try {
			conn.close();
		} catch (SQLException e) {
			throw new IllegalStateException("cannot close the repository: " + e.getMessage(), e);
		}
	}

	public Path directory() {
		return dir;
	}

	Path contentFile(String objectId) {
		return dir.resolve("content").resolve(objectId);
	}

	Path exportDirectory() {
		return dir.resolve("export");
	}

	// ---------------------------------------------------------------- types

	private void loadTypes() throws SQLException {
		for (Object[] row : query("SELECT name, super_name FROM standin_type ORDER BY pos")) {
			String name = (String) row[0];
			types.put(name, new TypeDef(name, row[1] == null ? null : types.get((String) row[1])));
		}
		for (Object[] row : query("SELECT type_name, attr_name, data_type, repeating, len FROM standin_attr ORDER BY pos")) {
			types.get((String) row[0]).add((String) row[1], (Integer) row[2], (Boolean) row[3], (Integer) row[4]);
		}
	}

	public synchronized TypeDef type(String name) {
		return name == null ? null : types.get(name.toLowerCase(Locale.ROOT));
	}

	/** Creates a type with its tables and views; a root type also gets r_object_type and i_vstamp. */
	synchronized TypeDef createType(String name, String superName, List<Object[]> attrDefs) throws DfException {
		name = name.toLowerCase(Locale.ROOT);
		if (types.containsKey(name)) {
			throw new DfException("type " + name + " already exists");
		}
		TypeDef sup = null;
		if (superName != null) {
			sup = type(superName);
			if (sup == null) {
				throw new DfException("supertype " + superName + " does not exist");
			}
		}
		TypeDef t = new TypeDef(name, sup);
		if (sup == null) {
			t.add("r_object_type", TypeDef.STRING, false, 64);
			t.add("i_vstamp", TypeDef.INTEGER, false, 0);
		}
		for (Object[] d : attrDefs) {
			if (t.attr((String) d[0]) != null) {
				throw new DfException("attribute " + d[0] + " already exists in " + name);
			}
			t.add((String) d[0], (Integer) d[1], (Boolean) d[2], (Integer) d[3]);
		}
		try {
			StringBuilder s = new StringBuilder("CREATE TABLE " + name + "_s (r_object_id VARCHAR(16) PRIMARY KEY");
			StringBuilder r = new StringBuilder("CREATE TABLE " + name + "_r (r_object_id VARCHAR(16), i_position INT");
			for (TypeDef.Attr a : t.attrs) {
				(a.repeating ? r : s).append(", ").append(a.name).append(' ').append(a.sqlType());
			}
			update(s.append(')').toString());
			update(r.append(')').toString());
			// Values are numbered 0, -1, -2, ...: a descending index reads them in entry order.
			update("CREATE UNIQUE INDEX " + name + "_ri ON " + name + "_r (r_object_id, i_position DESC)");
			update("INSERT INTO standin_type VALUES (?, ?, ?)", name, superName == null ? null : sup.name, types.size());
			int pos = 0;
			for (TypeDef.Attr a : t.attrs) {
				update("INSERT INTO standin_attr VALUES (?, ?, ?, ?, ?, ?)", name, a.name, a.dataType, a.repeating,
						a.length, types.size() * 1000 + pos++);
			}
			StringBuilder cols = new StringBuilder("t0.r_object_id");
			StringBuilder from = new StringBuilder();
			List<TypeDef> chain = t.chain();
			for (int i = 0; i < chain.size(); i++) {
				for (TypeDef.Attr a : chain.get(i).attrs) {
					if (!a.repeating) {
						cols.append(", t").append(i).append('.').append(a.name);
					}
				}
				from.append(i == 0 ? " FROM " : " JOIN ").append(chain.get(i).name).append("_s t").append(i);
				if (i > 0) {
					from.append(" ON t").append(i).append(".r_object_id = t0.r_object_id");
				}
			}
			update("CREATE VIEW " + name + "_av AS SELECT " + cols + from);
			update("CREATE VIEW " + name + "_sv AS SELECT * FROM " + name + "_av"
					+ (t.isA("dm_sysobject") ? " WHERE i_has_folder = TRUE" : ""));
		} catch (SQLException e) {
			throw new DfException("cannot create type " + name + ": " + e.getMessage());
		}
		types.put(name, t);
		return t;
	}

	// ---------------------------------------------------------------- ids

	private static final Map<String, String> TAGS = Map.of("dm_cabinet", "0c", "dm_folder", "0b", "dm_document", "09",
			"dm_workflow", "4d", "dmi_workitem", "4a", "dmi_queue_item", "1b", "dmi_package", "49", "dm_process", "4b",
			"dm_activity", "4c", "dm_relation", "37");

	synchronized String newId(TypeDef type) throws DfException {
		// A type not descending from one named in TAGS gets the dm_sysobject tag 08 in this stub,
		// while a real server gives non-sysobject types such as dm_user or dm_acl tags of their
		// own.
		String tag = "08";
		for (TypeDef t = type; t != null; t = t.superType) {
			if (TAGS.containsKey(t.name)) {
				tag = TAGS.get(t.name);
				break;
			}
		}
		try {
			long n = ((Number) query("SELECT NEXT VALUE FOR standin_id_seq").get(0)[0]).longValue();
			return String.format("%s000001%08x", tag, n);
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	/** The type of an existing object, or null. */
	synchronized TypeDef typeOf(String id) throws DfException {
		try {
			List<Object[]> rows = query("SELECT i_type FROM dmi_object_type WHERE r_object_id = ?", id);
			return rows.isEmpty() ? null : type((String) rows.get(0)[0]);
		} catch (SQLException e) {
			throw new DfException(e.getMessage());
		}
	}

	// ---------------------------------------------------------------- SQL

	public synchronized List<Object[]> query(String sql, Object... params) throws SQLException {
		return query(null, null, sql, params);
	}

	/**
	 * Runs a query; the column labels (lower case) go into labels, and whether each column is a date into dates,
	 * when they are given.
	 */
	public synchronized List<Object[]> query(List<String> labels, List<Boolean> dates, String sql, Object... params)
			throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				ResultSetMetaData md = rs.getMetaData();
				int n = md.getColumnCount();
				if (labels != null) {
					for (int i = 1; i <= n; i++) {
						labels.add(md.getColumnLabel(i).toLowerCase(Locale.ROOT));
					}
				}
				if (dates != null) {
					for (int i = 1; i <= n; i++) {
						dates.add(md.getColumnType(i) == java.sql.Types.TIMESTAMP || md.getColumnType(i) == java.sql.Types.DATE);
					}
				}
				List<Object[]> rows = new ArrayList<>();
				while (rs.next()) {
					Object[] row = new Object[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getObject(i + 1);
					}
					rows.add(row);
				}
				return rows;
			}
		}
	}

	public synchronized int update(String sql, Object... params) throws SQLException {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			return ps.executeUpdate();
		}
	}

	/** Runs SQL as written (execsql, .sql scripts). */
	public synchronized void execSql(String sql) throws DfException {
		try (Statement st = conn.createStatement()) {
			st.execute(sql);
		} catch (SQLException e) {
			throw new DfException("execsql failed: " + e.getMessage());
		}
	}

	// ---------------------------------------------------------------- scripts

	/** Runs a .sql script: statements end with a semicolon at the end of a line. */
	public void runSql(String script) throws DfException {
		for (String stmt : split(script)) {
			execSql(stmt);
		}
	}

	/** Runs a .dql script: statements end with a semicolon at the end of a line, or a line GO. */
	public void runDql(String script, Session session) throws DfException {
		for (String stmt : split(script)) {
			new Dql(session).execute(stmt).close();
		}
	}

	private static List<String> split(String script) {
		List<String> out = new ArrayList<>();
		StringBuilder cur = new StringBuilder();
		for (String line : script.split("\r?\n")) {
			String t = line.trim();
			if (t.startsWith("--") || t.startsWith("#")) {
				continue;
			}
			if (t.equalsIgnoreCase("go")) {
				t = ";";
				line = "";
			} else {
				cur.append(line).append('\n');
			}
			if (t.endsWith(";")) {
				String stmt = cur.toString().trim();
				if (stmt.endsWith(";")) {
					stmt = stmt.substring(0, stmt.length() - 1).trim();
				}
				if (!stmt.isEmpty()) {
					out.add(stmt);
				}
				cur.setLength(0);
			}
		}
		if (!cur.toString().trim().isEmpty()) {
			out.add(cur.toString().trim());
		}
		return out;
	}
}
