/* Stand-in for the repository server (not the vendor's code): DQL translated to SQL and run on H2. */
package com.documentum.standin;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import com.documentum.fc.common.DfException;

/**
 * One DQL statement: SELECT (joins, subqueries, UNION, repeating attributes with and without ANY, FOLDER(),
 * ENABLE hints), UPDATE / DELETE / CHANGE ... OBJECTS, CREATE TYPE and CREATE ... OBJECT. A SELECT becomes one
 * SQL query over the type views; a statement the server would refuse fails.
 */
final class Dql {

	private static final Set<String> CLAUSE_WORDS = new HashSet<>(Arrays.asList("where", "left", "right", "inner",
			"join", "on", "order", "union", "group", "enable", "outer", "having", "and", "or", "not", "object", "objects",
			"set", "to"));

	private final Session session;
	private final Repository repo;
	private List<String> toks;
	private int pos;
	private int aliasCount;
	private final List<String> hints = new ArrayList<>();

	Dql(Session session) {
		this.session = session;
		this.repo = session.getRepository();
	}

	// ---------------------------------------------------------------- scopes

	private static final class Source {
		String alias;
		TypeDef type;
		String table;
		boolean all;
		String join = ",";
		String on;
		final Map<String, String> repJoins = new LinkedHashMap<>();
		Set<String> columns;
	}

	private static final class Scope {
		final Scope parent;
		final List<Source> sources = new ArrayList<>();

		Scope(Scope parent) {
			this.parent = parent;
		}
	}

	// ---------------------------------------------------------------- entry

	Collection execute(String dql) throws DfException {
		toks = tokenize(dql.trim());
		stripHints();
		pos = 0;
		try {
			String first = peekLower();
			if ("select".equals(first)) {
				return select();
			} else if ("update".equals(first)) {
				return update();
			} else if ("delete".equals(first)) {
				return delete();
			} else if ("change".equals(first)) {
				return change();
			} else if ("create".equals(first)) {
				return "type".equals(lower(1)) ? createType() : createObject();
			}
			// Only SELECT, UPDATE, DELETE, CHANGE and CREATE are handled here; other DQL
			// statements that the server accepts, such as ALTER TYPE, DROP TYPE, REGISTER or
			// GRANT, fail with this exception.
			throw new DfException("unsupported DQL statement: " + dql);
		} catch (SQLException e) {
			throw new DfException("DQL failed: " + e.getMessage() + " [" + dql + "]");
		} catch (RuntimeException e) {
			throw new DfException("DQL syntax error: " + e.getMessage() + " [" + dql + "]");
		}
	}

	/** The r_object_id of every object a qualification ({@code type where ...}) names, in its order. */
	List<String> qualify(String qualification) throws DfException {
		Collection c = execute("select r_object_id from " + qualification);
		List<String> ids = new ArrayList<>();
		while (c.next()) {
			if (!ids.contains(c.getString("r_object_id"))) {
				ids.add(c.getString("r_object_id"));
			}
		}
		c.close();
		return ids;
	}

	// ---------------------------------------------------------------- SELECT

	private Collection select() throws DfException, SQLException {
		String sql = selectStatement(null);
		if (pos < toks.size()) {
			throw new IllegalStateException("unexpected '" + toks.get(pos) + "'");
		}
		// RETURN_RANGE is the only hint that has an effect here, as ORDER BY, LIMIT and OFFSET.
		// Other ENABLE hints, such as RETURN_TOP, are removed by stripHints and ignored, whereas
		// the server acts on them.
		for (String h : hints) {
			List<String> ht = tokenize(h);
			if (ht.size() >= 3 && ht.get(0).equalsIgnoreCase("return_range")) {
				int start = Integer.parseInt(ht.get(1));
				int end = Integer.parseInt(ht.get(2));
				String order = ht.size() > 3 ? unquote(ht.get(3)) : null;
				if (order != null) {
					String[] parts = order.trim().split("\\s+");
					sql += " ORDER BY " + resolve(lastScope, parts[0])[2] + (parts.length > 1 ? " " + parts[1] : "");
				}
				sql += " LIMIT " + Math.max(0, end - start + 1) + " OFFSET " + Math.max(0, start - 1);
			}
		}
		if (Boolean.getBoolean("standin.showsql")) {
			System.err.println(sql);
		}
		List<String> labels = new ArrayList<>();
		List<Boolean> dates = new ArrayList<>();
		List<Object[]> rows = repo.query(labels, dates, sql);
		return new Collection(labels, dates, rows);
	}

	/** SELECT ... [UNION SELECT ...] [ORDER BY ...], up to a closing parenthesis or the end. */
	private String selectStatement(Scope parent) throws DfException {
		StringBuilder sql = new StringBuilder(selectCore(parent));
		boolean union = false;
		while (isWord("union")) {
			pos++;
			sql.append(" UNION ");
			if (isWord("all")) {
				pos++;
				sql.append("ALL ");
			}
			sql.append(selectCore(parent));
			union = true;
		}
		if (isWord("order")) {
			pos++;
			expectWord("by");
			sql.append(" ORDER BY ");
			Scope sc = lastScope;
			boolean first = true;
			do {
				if (!first) {
					pos++;
				}
				first = false;
				if (union && !peek().matches("\\d+")) {
					String name = next();
					sql.append(name.substring(name.lastIndexOf('.') + 1));
				} else {
					sql.append(additive(sc));
				}
				if (isWord("asc") || isWord("desc")) {
					sql.append(' ').append(next().toUpperCase(Locale.ROOT));
				}
			} while (",".equals(peek()) && sql.append(", ") != null);
		}
		if (";".equals(peek())) {
			pos++;
		}
		return sql.toString();
	}

	private Scope lastScope;

	private String selectCore(Scope parent) throws DfException {
		expectWord("select");
		boolean distinct = false;
		if (isWord("distinct")) {
			pos++;
			distinct = true;
		} else if (isWord("all")) {
			pos++;
		}
		int listStart = pos;
		skipTo("from");
		Scope sc = new Scope(parent);
		lastScope = sc;
		pos++;
		from(sc);
		String where = null;
		if (isWord("where")) {
			pos++;
			where = expr(sc);
		}
		int end = pos;
		pos = listStart;
		StringBuilder list = new StringBuilder();
		while (!isWord("from")) {
			if (list.length() > 0) {
				expect(",");
				list.append(", ");
			}
			if ("*".equals(peek())) {
				pos++;
				list.append('*');
				continue;
			}
			int itemStart = pos;
			String e = additive(sc);
			String label = null;
			if (isWord("as")) {
				pos++;
				label = next();
			} else if (isIdent(peek()) && !isWord("from")) {
				label = next();
			} else if (pos == itemStart + 1 && isIdent(toks.get(itemStart))) {
				String n = toks.get(itemStart);
				label = n.substring(n.lastIndexOf('.') + 1);
			}
			list.append(e);
			if (label != null) {
				list.append(" AS ").append(label);
			}
		}
		pos = end;
		StringBuilder sql = new StringBuilder("SELECT ");
		if (distinct) {
			sql.append("DISTINCT ");
		}
		sql.append(list).append(" FROM ").append(fromSql(sc));
		if (where != null) {
			sql.append(" WHERE ").append(where);
		}
		lastScope = sc;
		return sql.toString();
	}

	private void from(Scope sc) throws DfException {
		sc.sources.add(source());
		while (true) {
			if (",".equals(peek())) {
				pos++;
				sc.sources.add(source());
				continue;
			}
			String join = null;
			if (isWord("left") || isWord("right")) {
				join = next().toUpperCase(Locale.ROOT) + " OUTER JOIN";
				if (isWord("outer")) {
					pos++;
				}
				expectWord("join");
			} else if (isWord("inner") || isWord("join")) {
				if (isWord("inner")) {
					pos++;
				}
				expectWord("join");
				join = "JOIN";
			}
			if (join == null) {
				return;
			}
			Source s = source();
			s.join = join;
			sc.sources.add(s);
			expectWord("on");
			s.on = expr(sc);
		}
	}

	private Source source() throws DfException {
		String name = next();
		Source s = new Source();
		if (name.contains(".")) {
			s.table = name;
			try {
				List<String> labels = new ArrayList<>();
				repo.query(labels, null, "SELECT * FROM " + name + " WHERE 1 = 0");
				s.columns = new HashSet<>(labels);
			} catch (SQLException e) {
				throw new DfException("registered table " + name + " does not exist");
			}
		} else {
			s.type = repo.type(name);
			if (s.type == null) {
				throw new DfException("type " + name + " does not exist");
			}
		}
		if ("(".equals(peek()) && "all".equalsIgnoreCase(lower(1)) && ")".equals(lower(2))) {
			pos += 3;
			s.all = true;
		}
		if (isWord("as")) {
			pos++;
		}
		if (isIdent(peek()) && !CLAUSE_WORDS.contains(peekLower())) {
			s.alias = next();
		} else {
			s.alias = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : name;
		}
		return s;
	}

	private String fromSql(Scope sc) {
		StringBuilder sb = new StringBuilder();
		for (Source s : sc.sources) {
			if (sb.length() > 0) {
				sb.append(",".equals(s.join) ? ", " : " " + s.join + " ");
			}
			sb.append(s.table != null ? s.table : s.type.name + (s.all ? "_av" : "_sv")).append(' ').append(s.alias);
			if (s.on != null) {
				sb.append(" ON ").append(s.on);
			}
			for (Map.Entry<String, String> rj : s.repJoins.entrySet()) {
				String j = rj.getValue();
				sb.append(" LEFT OUTER JOIN ").append(s.type.attr(rj.getKey()).owner.name).append("_r ").append(j)
						.append(" ON ").append(j).append(".r_object_id = ").append(s.alias).append(".r_object_id AND ")
						.append(j).append('.').append(rj.getKey()).append(" IS NOT NULL");
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- expressions

	private String expr(Scope sc) throws DfException {
		StringBuilder sb = new StringBuilder(andExpr(sc));
		while (isWord("or")) {
			pos++;
			sb.append(" OR ").append(andExpr(sc));
		}
		return sb.toString();
	}

	private String andExpr(Scope sc) throws DfException {
		StringBuilder sb = new StringBuilder(notExpr(sc));
		while (isWord("and")) {
			pos++;
			sb.append(" AND ").append(notExpr(sc));
		}
		return sb.toString();
	}

	private String notExpr(Scope sc) throws DfException {
		if (isWord("not")) {
			pos++;
			return "NOT " + notExpr(sc);
		}
		return predicate(sc);
	}

	private String predicate(Scope sc) throws DfException {
		if (isWord("exists")) {
			pos++;
			expect("(");
			String sub = selectStatement(sc);
			expect(")");
			return "EXISTS (" + sub + ")";
		}
		if (isWord("folder") && "(".equals(lower(1))) {
			return folder(sc);
		}
		if (isWord("any")) {
			pos++;
			String ref = next();
			Object[] res = resolve(sc, ref, false);
			Source s = (Source) res[0];
			TypeDef.Attr a = (TypeDef.Attr) res[1];
			if (a == null || !a.repeating) {
				return tail(sc, (String) res[2]);
			}
			String r = "r" + (++aliasCount);
			return "EXISTS (SELECT 1 FROM " + a.owner.name + "_r " + r + " WHERE " + r + ".r_object_id = " + s.alias
					+ ".r_object_id AND " + tail(sc, r + "." + a.name) + ")";
		}
		return tail(sc, additive(sc));
	}

	/** The rest of a predicate after its left operand. */
	private String tail(Scope sc, String left) throws DfException {
		String w = peekLower();
		boolean not = false;
		if ("not".equals(w) && ("in".equals(lower(1)) || "like".equals(lower(1)) || "between".equals(lower(1)))) {
			pos++;
			not = true;
			w = peekLower();
		}
		if ("=".equals(w) || "!=".equals(w) || "<>".equals(w) || "<".equals(w) || "<=".equals(w) || ">".equals(w)
				|| ">=".equals(w)) {
			pos++;
			return left + " " + ("!=".equals(w) ? "<>" : w) + " " + additive(sc);
		}
		if ("in".equals(w)) {
			pos++;
			expect("(");
			String inner;
			if (isWord("select")) {
				inner = selectStatement(sc);
			} else {
				StringBuilder sb = new StringBuilder(additive(sc));
				while (",".equals(peek())) {
					pos++;
					sb.append(", ").append(additive(sc));
				}
				inner = sb.toString();
			}
			expect(")");
			return left + (not ? " NOT IN (" : " IN (") + inner + ")";
		}
		if ("like".equals(w)) {
			pos++;
			return left + (not ? " NOT LIKE " : " LIKE ") + additive(sc);
		}
		if ("between".equals(w)) {
			pos++;
			String lo = additive(sc);
			expectWord("and");
			return left + (not ? " NOT BETWEEN " : " BETWEEN ") + lo + " AND " + additive(sc);
		}
		if ("is".equals(w)) {
			pos++;
			boolean isNot = false;
			if (isWord("not")) {
				pos++;
				isNot = true;
			}
			String what = next().toLowerCase(Locale.ROOT);
			if (what.equals("nullstring")) {
				return "NULLIF(" + left + ", '') IS " + (isNot ? "NOT " : "") + "NULL";
			}
			if (what.equals("null") || what.equals("nulldate") || what.equals("nullid") || what.equals("nullint")) {
				return left + " IS " + (isNot ? "NOT " : "") + "NULL";
			}
			throw new IllegalStateException("unexpected IS " + what);
		}
		return left;
	}

	private String folder(Scope sc) throws DfException {
		pos++;
		expect("(");
		String target;
		if (isWord("id")) {
			pos++;
			expect("(");
			target = "'" + unquote(next()).replace("'", "''") + "'";
			expect(")");
		} else {
			target = "(SELECT fp.r_object_id FROM dm_folder_r fp WHERE fp.r_folder_path = '"
					+ unquote(next()).replace("'", "''") + "')";
		}
		boolean descend = false;
		if (",".equals(peek())) {
			pos++;
			expectWord("descend");
			descend = true;
		}
		expect(")");
		Source s = null;
		for (Source c : sc.sources) {
			if (c.type != null && c.type.isA("dm_sysobject")) {
				s = c;
				break;
			}
		}
		if (s == null) {
			throw new IllegalStateException("FOLDER() needs a sysobject type");
		}
		String f = "f" + (++aliasCount);
		String cond = descend
				? f + ".i_folder_id IN (SELECT fa.r_object_id FROM dm_folder_r fa WHERE fa.i_ancestor_id IN (" + target + "))"
				: f + ".i_folder_id IN (" + target + ")";
		return "EXISTS (SELECT 1 FROM dm_sysobject_r " + f + " WHERE " + f + ".r_object_id = " + s.alias
				+ ".r_object_id AND " + cond + ")";
	}

	private String additive(Scope sc) throws DfException {
		String left = unary(sc);
		while ("+".equals(peek()) || "-".equals(peek()) || "||".equals(peek())) {
			String op = next();
			String right = unary(sc);
			if (left.startsWith("PARSEDATETIME(") || left.startsWith("CURRENT_TIMESTAMP") || left.startsWith("DATEADD(")) {
				left = "DATEADD(DAY, " + (op.equals("-") ? "-" : "") + right + ", " + left + ")";
			} else {
				left = left + " " + op + " " + right;
			}
		}
		return left;
	}

	private String unary(Scope sc) throws DfException {
		if ("-".equals(peek())) {
			pos++;
			return "-" + primary(sc);
		}
		return primary(sc);
	}

	private String primary(Scope sc) throws DfException {
		String t = next();
		if (t.startsWith("'")) {
			String v = unquote(t);
			return "'" + (v.trim().isEmpty() ? "" : v.replace("'", "''")) + "'";
		}
		if (Character.isDigit(t.charAt(0))) {
			return t;
		}
		if (t.equals("(")) {
			String inner = isWord("select") ? selectStatement(sc) : expr(sc);
			expect(")");
			return "(" + inner + ")";
		}
		if (t.equals("*")) {
			return "*";
		}
		String l = t.toLowerCase(Locale.ROOT);
		if (l.equals("true") || l.equals("false")) {
			return l.toUpperCase(Locale.ROOT);
		}
		if (l.equals("nulldate") || l.equals("nullstring") || l.equals("null")) {
			return l.equals("nullstring") ? "''" : "NULL";
		}
		if ("(".equals(peek())) {
			pos++;
			return function(sc, l);
		}
		return (String) resolve(sc, t)[2];
	}

	private String function(Scope sc, String name) throws DfException {
		if (name.equals("date")) {
			if (isWord("now") || isWord("today")) {
				String w = next().toLowerCase(Locale.ROOT);
				expect(")");
				return w.equals("now") ? "CURRENT_TIMESTAMP" : "CAST(CURRENT_DATE AS TIMESTAMP)";
			}
			String value = unquote(next());
			String fmt = "mm/dd/yyyy";
			if (",".equals(peek())) {
				pos++;
				fmt = unquote(next());
			}
			expect(")");
			return "PARSEDATETIME('" + value.replace("'", "''") + "', '" + javaPattern(fmt) + "')";
		}
		if (name.equals("id")) {
			String v = next();
			expect(")");
			return v;
		}
		StringBuilder sb = new StringBuilder(name.toUpperCase(Locale.ROOT)).append('(');
		if (isWord("distinct")) {
			pos++;
			sb.append("DISTINCT ");
		}
		if (!")".equals(peek())) {
			sb.append(additive(sc));
			while (",".equals(peek())) {
				pos++;
				sb.append(", ").append(additive(sc));
			}
		}
		expect(")");
		return sb.append(')').toString();
	}

	/** Converts a DQL date pattern (mm month, mi minutes, hh hours) to a Java one. */
	static String javaPattern(String dqlPattern) {
		String p = dqlPattern.toLowerCase(Locale.ROOT);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < p.length(); i++) {
			if (p.startsWith("mi", i)) {
				sb.append("mm");
				i++;
			} else if (p.startsWith("mm", i)) {
				sb.append("MM");
				i++;
			} else if (p.startsWith("hh", i)) {
				sb.append("HH");
				i++;
			} else if (p.startsWith("mon", i)) {
				sb.append("MMM");
				i += 2;
			} else {
				sb.append(p.charAt(i));
			}
		}
		return sb.toString();
	}

	/**
	 * Resolves an attribute reference against the scope and its parents: {source, attr (null for a registered
	 * table's column), SQL}. A repeating attribute used without ANY joins its table, one row per value.
	 */
	private Object[] resolve(Scope scope, String ref) throws DfException {
		return resolve(scope, ref, true);
	}

	private Object[] resolve(Scope scope, String ref, boolean join) throws DfException {
		String qual = null;
		String name = ref.toLowerCase(Locale.ROOT);
		int dot = name.lastIndexOf('.');
		if (dot >= 0) {
			qual = name.substring(0, dot);
			name = name.substring(dot + 1);
		}
		for (Scope sc = scope; sc != null; sc = sc.parent) {
			for (Source s : sc.sources) {
				if (qual != null && !qual.equalsIgnoreCase(s.alias) && !(s.type != null && qual.equals(s.type.name))
						&& !qual.equalsIgnoreCase(s.table)) {
					continue;
				}
				if (s.table != null) {
					if (s.columns.contains(name)) {
						return new Object[] { s, null, s.alias + "." + name };
					}
					continue;
				}
				if (name.equals("i_position") && !s.repJoins.isEmpty()) {
					return new Object[] { s, null, s.repJoins.values().iterator().next() + ".i_position" };
				}
				TypeDef.Attr a = s.type.attr(name);
				if (a == null) {
					continue;
				}
				if (!a.repeating || !join) {
					return new Object[] { s, a, s.alias + "." + name };
				}
				String j = s.repJoins.get(a.name);
				if (j == null) {
					j = s.alias + "_r" + (++aliasCount);
					s.repJoins.put(a.name, j);
				}
				return new Object[] { s, a, j + "." + name };
			}
		}
		throw new DfException("attribute " + ref + " is not found in the types of the query");
	}

	// ---------------------------------------------------------------- DML

	private Source target(Scope sc) throws DfException {
		Source s = source();
		s.alias = "t";
		sc.sources.add(s);
		if (s.type == null) {
			throw new DfException("not a type: " + s.table);
		}
		return s;
	}

	private List<String> ids(Scope sc, Source s, boolean where) throws DfException, SQLException {
		String cond = where ? expr(sc) : null;
		String sql = "SELECT t.r_object_id FROM " + fromSql(sc) + (cond == null ? "" : " WHERE " + cond);
		if (";".equals(peek())) {
			pos++;
		}
		if (pos < toks.size()) {
			throw new IllegalStateException("unexpected '" + toks.get(pos) + "'");
		}
		List<String> ids = new ArrayList<>();
		for (Object[] row : repo.query(sql)) {
			if (!ids.contains((String) row[0])) {
				ids.add((String) row[0]);
			}
		}
		return ids;
	}

	private Collection update() throws DfException, SQLException {
		pos++;
		Scope sc = new Scope(null);
		Source s = target(sc);
		if (!isWord("object") && !isWord("objects")) {
			throw new IllegalStateException("OBJECT(S) expected");
		}
		pos++;
		List<String[]> sets = new ArrayList<>();
		do {
			if (",".equals(peek())) {
				pos++;
			}
			// Each update clause here must be SET, so the APPEND, INSERT, REMOVE, TRUNCATE, LINK
			// and UNLINK clauses that server DQL allows in UPDATE ... OBJECTS fail as syntax
			// errors.
			expectWord("set");
			String attr = next().toLowerCase(Locale.ROOT);
			expect("=");
			sets.add(new String[] { attr, additive(sc) });
		} while (",".equals(peek()));
		boolean where = isWord("where");
		if (where) {
			pos++;
		}
		List<String> ids = ids(sc, s, where);
		for (String id : ids) {
			for (String[] set : sets) {
				TypeDef.Attr a = s.type.attr(set[0]);
				// A repeating attribute is refused here, while the server's UPDATE can change one
				// value of a repeating attribute by its index.
				if (a == null || a.repeating || a.owner == null) {
					throw new DfException("cannot set attribute " + set[0] + " of " + s.type.name);
				}
				repo.update("UPDATE " + a.owner.name + "_s SET " + a.name + " = " + set[1] + " WHERE r_object_id = ?", id);
			}
			repo.update("UPDATE " + s.type.root().name + "_s SET i_vstamp = i_vstamp + 1 WHERE r_object_id = ?", id);
			if (s.type.isA("dm_sysobject")) {
				repo.update("UPDATE dm_sysobject_s SET r_modify_date = CURRENT_TIMESTAMP WHERE r_object_id = ?", id);
			}
		}
		return count("objects_updated", ids.size());
	}

	private Collection delete() throws DfException, SQLException {
		pos++;
		Scope sc = new Scope(null);
		Source s = target(sc);
		expectWord("objects");
		boolean where = isWord("where");
		if (where) {
			pos++;
		}
		List<String> ids = ids(sc, s, where);
		for (String id : ids) {
			PersistentObject o = session.load(id);
			if (o != null) {
				o.destroyRows();
			}
		}
		return count("objects_deleted", ids.size());
	}

	private Collection change() throws DfException, SQLException {
		pos++;
		Scope sc = new Scope(null);
		Source s = target(sc);
		if (!isWord("object") && !isWord("objects")) {
			throw new IllegalStateException("OBJECT(S) expected");
		}
		pos++;
		expectWord("to");
		TypeDef to = repo.type(next());
		if (to == null) {
			throw new DfException("target type does not exist");
		}
		boolean where = isWord("where");
		if (where) {
			pos++;
		}
		List<String> ids = ids(sc, s, where);
		for (String id : ids) {
			session.load(id).changeType(to);
		}
		return count("objects_changed", ids.size());
	}

	private static Collection count(String label, int n) {
		List<Object[]> rows = new ArrayList<>();
		rows.add(new Object[] { n });
		return new Collection(Arrays.asList(label), null, rows);
	}

	// ---------------------------------------------------------------- CREATE

	private Collection createType() throws DfException {
		pos += 2;
		String name = unquote(next());
		List<Object[]> defs = new ArrayList<>();
		boolean list = "(".equals(peek());
		if (list) {
			pos++;
		}
		while (list && !")".equals(peek())) {
			if (",".equals(peek())) {
				pos++;
			}
			String attr = unquote(next());
			String type = next().toLowerCase(Locale.ROOT);
			int len = 0;
			if ("(".equals(peek())) {
				pos++;
				len = Integer.parseInt(next());
				expect(")");
			}
			boolean rep = false;
			if (isWord("repeating")) {
				pos++;
				rep = true;
			}
			int dt;
			switch (type) {
			case "boolean": dt = TypeDef.BOOLEAN; break;
			case "integer": case "int": case "smallint": dt = TypeDef.INTEGER; break;
			case "id": dt = TypeDef.ID; break;
			case "date": case "time": dt = TypeDef.TIME; break;
			case "double": case "float": dt = TypeDef.DOUBLE; break;
			case "string": case "char": dt = TypeDef.STRING; break;
			default: throw new DfException("unknown attribute type " + type);
			}
			defs.add(new Object[] { attr, dt, rep, len == 0 ? 255 : len });
		}
		if (list) {
			expect(")");
		}
		String sup = null;
		if (isWord("with")) {
			pos++;
			expectWord("supertype");
			sup = unquote(next());
			if (sup.equalsIgnoreCase("null")) {
				sup = null;
			}
		}
		repo.createType(name, sup, defs);
		return count("new_object_id", 0);
	}

	/** CREATE type OBJECT SET a = v, APPEND r = v, LINK '/path', SETFILE 'file' [WITH CONTENT_FORMAT = 'fmt']. */
	private Collection createObject() throws DfException, SQLException {
		pos++;
		String typeName = next();
		expectWord("object");
		PersistentObject o = (PersistentObject) session.newObject(typeName);
		while (pos < toks.size() && !";".equals(peek())) {
			if (",".equals(peek())) {
				pos++;
			}
			// Only SET, APPEND, LINK and SETFILE are understood. Other clauses that server DQL
			// accepts in CREATE ... OBJECT, such as INSERT, TRUNCATE or UNLINK, fail here as
			// unexpected words.
			String w = next().toLowerCase(Locale.ROOT);
			if (w.equals("set") || w.equals("append")) {
				String attr = next();
				expect("=");
				Scope sc = new Scope(null);
				Object v = repo.query("SELECT " + additive(sc)).get(0)[0];
				if (w.equals("set")) {
					o.setValue(attr, v);
				} else {
					o.appendValue(attr, v);
				}
			} else if (w.equals("link")) {
				o.link(unquote(next()));
			} else if (w.equals("setfile")) {
				String file = unquote(next());
				String format = null;
				if (isWord("with")) {
					pos++;
					next();
					expect("=");
					format = unquote(next());
				}
				o.setFileEx(file, format, 0, null);
			} else {
				throw new IllegalStateException("unexpected '" + w + "'");
			}
		}
		o.save();
		List<Object[]> rows = new ArrayList<>();
		rows.add(new Object[] { o.getObjectId().getId() });
		return new Collection(Arrays.asList("object_created"), null, rows);
	}

	// ---------------------------------------------------------------- tokens

	private void stripHints() {
		for (int i = 0; i < toks.size(); i++) {
			if (toks.get(i).equalsIgnoreCase("enable") && i + 1 < toks.size() && toks.get(i + 1).equals("(")) {
				int depth = 0;
				int j = i + 1;
				StringBuilder h = new StringBuilder();
				for (; j < toks.size(); j++) {
					String t = toks.get(j);
					if (t.equals("(")) {
						depth++;
						if (depth == 1) {
							continue;
						}
					} else if (t.equals(")")) {
						depth--;
						if (depth == 0) {
							break;
						}
					}
					h.append(t).append(' ');
				}
				hints.add(h.toString().trim());
				toks.subList(i, Math.min(j + 1, toks.size())).clear();
				i--;
			}
		}
	}

	static List<String> tokenize(String s) {
		List<String> out = new ArrayList<>();
		int i = 0;
		while (i < s.length()) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '\'') {
				int j = i + 1;
				while (j < s.length()) {
					if (s.charAt(j) == '\'') {
						if (j + 1 < s.length() && s.charAt(j + 1) == '\'') {
							j += 2;
							continue;
						}
						break;
					}
					j++;
				}
				if (j >= s.length()) {
					throw new IllegalStateException("unterminated string literal");
				}
				out.add(s.substring(i, j + 1));
				i = j + 1;
			} else if (c == '"') {
				int j = s.indexOf('"', i + 1);
				out.add(s.substring(i + 1, j));
				i = j + 1;
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
				int j = i;
				while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
						|| s.charAt(j) == '$' || s.charAt(j) == '.')) {
					j++;
				}
				out.add(s.substring(i, j));
				i = j;
			} else {
				String two = i + 1 < s.length() ? s.substring(i, i + 2) : "";
				if (two.equals("!=") || two.equals("<>") || two.equals("<=") || two.equals(">=") || two.equals("||")) {
					out.add(two);
					i += 2;
				} else {
					out.add(String.valueOf(c));
					i++;
				}
			}
		}
		return out;
	}

	private static String unquote(String t) {
		if (t.length() >= 2 && t.startsWith("'") && t.endsWith("'")) {
			return t.substring(1, t.length() - 1).replace("''", "'");
		}
		return t;
	}

	private static boolean isIdent(String t) {
		return t != null && (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_');
	}

	private String peek() {
		return pos < toks.size() ? toks.get(pos) : null;
	}

	private String peekLower() {
		return lower(0);
	}

	private String lower(int ahead) {
		return pos + ahead < toks.size() ? toks.get(pos + ahead).toLowerCase(Locale.ROOT) : null;
	}

	private boolean isWord(String w) {
		return w.equalsIgnoreCase(peek());
	}

	private String next() {
		if (pos >= toks.size()) {
			throw new IllegalStateException("unexpected end of statement");
		}
		return toks.get(pos++);
	}

	private void expect(String t) {
		if (!t.equals(peek())) {
			throw new IllegalStateException("'" + t + "' expected instead of '" + peek() + "'");
		}
		pos++;
	}

	private void expectWord(String w) {
		if (!isWord(w)) {
			throw new IllegalStateException(w.toUpperCase(Locale.ROOT) + " expected instead of '" + peek() + "'");
		}
		pos++;
	}

	/** Moves to the next occurrence of a word at parenthesis depth 0. */
	private void skipTo(String word) {
		int depth = 0;
		while (pos < toks.size()) {
			String t = toks.get(pos);
			if (t.equals("(")) {
				depth++;
			} else if (t.equals(")")) {
				depth--;
			} else if (depth == 0 && t.equalsIgnoreCase(word)) {
				return;
			}
			pos++;
		}
		throw new IllegalStateException(word.toUpperCase(Locale.ROOT) + " expected");
	}
}
