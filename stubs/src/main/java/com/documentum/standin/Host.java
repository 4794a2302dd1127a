/* Stand-in for the repository's host (not the vendor's code): runs scripts and DQL, and calls modules. */
package com.documentum.standin;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

/**
 * Plays the host's part on a repository kept in a directory (system property {@code standin.repository},
 * default {@code target/repository}):
 * <ul>
 * <li>{@code run FILE...} runs DQL (.dql) and SQL (.sql) scripts;</li>
 * <li>{@code dql STATEMENT} runs one statement and prints the rows;</li>
 * <li>{@code call CLASS METHOD ARG...} creates the module, hands it the session manager, calls the method with
 * the arguments converted to its parameter types and prints what it returns.</li>
 * </ul>
 */
public final class Host {

	public static final String DOCBASE = "standin";

	private Host() {
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: host run FILE... | host dql STATEMENT | host call CLASS METHOD ARG...");
			System.exit(2);
		}
		Repository repo = Repository.current();
		int status = 0;
		try {
			switch (args[0]) {
			case "run":
				for (int i = 1; i < args.length; i++) {
					run(repo, Paths.get(args[i]));
				}
				break;
			case "dql":
				print(new Session(repo, System.getProperty("standin.user", "dmadmin")).execute(args[1], 0));
				break;
			case "call":
				Object result = call(new SessionManager(repo), args[1], args[2], Arrays.copyOfRange(args, 3, args.length));
				System.out.println(format(result));
				break;
			default:
				System.err.println("unknown command " + args[0]);
				status = 2;
			}
		} catch (InvocationTargetException e) {
			e.getCause().printStackTrace();
			status = 1;
		} finally {
			repo.close();
		}
		System.exit(status);
	}

	/** Runs one script file: .sql as SQL, .dql as DQL; other files (content the scripts load) are passed over. */
	public static void run(Repository repo, Path file) throws Exception {
		if (!file.toString().endsWith(".sql") && !file.toString().endsWith(".dql")) {
			return;
		}
		String script = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
		if (file.toString().endsWith(".sql")) {
			repo.runSql(script);
		} else {
			repo.runDql(script, new Session(repo, System.getProperty("standin.user", "dmadmin")));
		}
	}

	private static void print(IDfCollection c) throws Exception {
		List<String> labels = ((Collection) c).labels();
		System.out.println(String.join("\t", labels));
		while (c.next()) {
			List<String> row = new ArrayList<>();
			for (String l : labels) {
				row.add(c.getString(l));
			}
			System.out.println(String.join("\t", row));
		}
		c.close();
	}

	/** Creates the module as the host does and calls one of its public methods. */
	public static Object call(SessionManager manager, String className, String methodName, String[] args) throws Exception {
		Class<?> cls = Class.forName(className);
		Object module = cls.getDeclaredConstructor().newInstance();
		if (module instanceof DfSingleDocbaseModule) {
			((DfSingleDocbaseModule) module).init(manager, DOCBASE);
		}
		Exception last = null;
		for (Method m : cls.getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			// IDfSession parameters are the host's: given no argument, or a placeholder argument
			boolean supplied = types.length != args.length;
			if (!m.getName().equals(methodName)
					|| types.length - (supplied ? Collections.frequency(Arrays.asList(types), IDfSession.class) : 0) != args.length) {
				continue;
			}
			Object[] values = new Object[types.length];
			try {
				for (int i = 0, a = 0; i < types.length; i++) {
					values[i] = supplied && types[i] == IDfSession.class ? manager.getSession(DOCBASE)
							: convert(manager, args[a++], types[i], m.getGenericParameterTypes()[i]);
				}
			} catch (IllegalArgumentException e) {
				last = e;
				continue;
			}
			return m.invoke(module, values);
		}
		throw last != null ? last : new NoSuchMethodException(className + "." + methodName + " with " + args.length + " arguments");
	}

	static Object convert(SessionManager manager, String arg, Class<?> type, Type generic) throws Exception {
		if (type == String.class) {
			return arg;
		}
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(arg.trim());
		}
		if (type == long.class || type == Long.class) {
			return Long.valueOf(arg.trim());
		}
		if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(arg.trim());
		}
		if (type == IDfId.class || type == DfId.class) {
			return new DfId(arg);
		}
		if (type == java.util.Date.class) {
			// a day as MM/dd/yyyy (the form the search modules use) or yyyy-MM-dd; empty for none
			return arg.trim().isEmpty() ? null
					: new java.text.SimpleDateFormat(arg.contains("/") ? "MM/dd/yyyy" : "yyyy-MM-dd").parse(arg.trim());
		}
		if (type == IDfSession.class) {
			return manager.getSession(DOCBASE);
		}
		if (type.isArray()) {
			String[] parts = arg.isEmpty() ? new String[0] : arg.split(arg.contains("|") ? "\\|" : ",", -1);
			Object array = Array.newInstance(type.getComponentType(), parts.length);
			for (int i = 0; i < parts.length; i++) {
				Array.set(array, i, convert(manager, parts[i], type.getComponentType(), type.getComponentType()));
			}
			return array;
		}
		if (List.class.isAssignableFrom(type)) {
			Type element = ((ParameterizedType) generic).getActualTypeArguments()[0];
			List<Object> list = new ArrayList<>();
			for (String part : arg.isEmpty() ? new String[0] : arg.split("\\|", -1)) {
				list.add(convert(manager, part, (Class<?>) element, element));
			}
			return list;
		}
		if (type.isEnum()) {
			for (Object c : type.getEnumConstants()) {
				if (((Enum<?>) c).name().equals(arg)) {
					return c;
				}
			}
			throw new IllegalArgumentException(arg + " is not a " + type.getSimpleName());
		}
		if (type.isInterface() && type.getName().startsWith("com.brarenor")) {
			// an object of the project's logic layer (interface X, class XImpl) given by its object id
			return Class.forName(type.getName() + "Impl").getConstructor(IDfPersistentObject.class)
					.newInstance(manager.getSession(DOCBASE).getObject(new DfId(arg.trim())));
		}
		if (type.getName().startsWith("com.brarenor")) {
			if (arg.equals("null")) {
				return null;
			}
			Object bean = type.getDeclaredConstructor().newInstance();
			for (String pair : arg.split(";")) {
				if (pair.trim().isEmpty()) {
					continue;
				}
				int eq = pair.indexOf('=');
				String name = pair.substring(0, eq).trim();
				PropertyDescriptor pd = property(type, name);
				if (pd == null || pd.getWriteMethod() == null) {
					throw new IllegalArgumentException(type.getSimpleName() + " has no setter for " + name);
				}
				pd.getWriteMethod().invoke(bean, convert(manager, pair.substring(eq + 1), pd.getPropertyType(),
						pd.getWriteMethod().getGenericParameterTypes()[0]));
			}
			return bean;
		}
		throw new IllegalArgumentException("cannot convert an argument to " + type.getName());
	}

	private static PropertyDescriptor property(Class<?> type, String name) throws Exception {
		for (PropertyDescriptor pd : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
			if (pd.getName().equalsIgnoreCase(name)) {
				return pd;
			}
		}
		return null;
	}

	/** A result as printed: lists one element a line, beans as their getters. */
	public static String format(Object result) throws Exception {
		if (result == null) {
			return "null";
		}
		if (result instanceof java.util.Collection) {
			List<String> lines = new ArrayList<>();
			for (Object o : (java.util.Collection<?>) result) {
				lines.add(format(o));
			}
			return String.join("\n", lines);
		}
		if (result.getClass().isArray()) {
			List<String> lines = new ArrayList<>();
			for (int i = 0; i < Array.getLength(result); i++) {
				lines.add(format(Array.get(result, i)));
			}
			return String.join("\n", lines);
		}
		if (result instanceof IDfId) {
			return ((IDfId) result).getId();
		}
		if (result instanceof Map) {
			return new TreeMap<>((Map<?, ?>) result).toString();
		}
		if (result.getClass().getName().startsWith("com.brarenor") && !result.getClass().isEnum()) {
			List<String> parts = new ArrayList<>();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(result.getClass(), Object.class).getPropertyDescriptors()) {
				if (pd.getReadMethod() != null) {
					Object v = pd.getReadMethod().invoke(result);
					parts.add(pd.getName() + "=" + (v instanceof java.util.Collection || (v != null && v.getClass().isArray())
							? "[" + format(v).replace("\n", ", ") + "]" : format(v)));
				}
			}
			return String.join("; ", parts);
		}
		return result.toString();
	}
}
