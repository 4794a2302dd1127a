package com.brarenor.ajwf.commons.dm.logic;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

/**
 * Fetches repository objects of one session and wraps them in the project's logic classes. Nothing is
 * cached: every call fetches the object anew, so an object is never served stale after a checkin.
 */
public class ACDC {

	private static final Logger LOGGER = new Logger(ACDC.class);

	/**
	 * Wrapper classes by repository type for {@link #getObject(IDfId)}, checked in this order; an
	 * object of a listed type or of one of its subtypes gets the first match, any other object a
	 * {@link SysObject}. List a subtype before its supertype.
	 */
	private static final Map<String, Class<?>> WRAPPERS = new LinkedHashMap<String, Class<?>>();
	static {
		WRAPPERS.put("ajwf_article_folder", Article.class);
		WRAPPERS.put("ajwf_issue_folder", Issue.class);
		WRAPPERS.put("ajwf_stage_folder", StageFolder.class);
		WRAPPERS.put("ajwf_jobsheet", Jobsheet.class);
		WRAPPERS.put("ajwf_workitem", WorkItem.class);
		WRAPPERS.put("dm_folder", Folder.class);
	}

	/** One instance per session; the session is only weakly held. */
	private static final Map<IDfSession, WeakReference<ACDC>> INSTANCES = new WeakHashMap<IDfSession, WeakReference<ACDC>>();

	private final IDfSession session;
	private final DMSession dmSession;

	private ACDC(IDfSession session) {
		this.session = session;
		this.dmSession = new DMSession(session);
	}

	/**
	 * @return the instance of the session
	 */
	public static ACDC get(IDfSession session) {
		synchronized (INSTANCES) {
			WeakReference<ACDC> ref = INSTANCES.get(session);
			ACDC acdc = ref == null ? null : ref.get();
			if (acdc == null) {
				acdc = new ACDC(session);
				INSTANCES.put(session, new WeakReference<ACDC>(acdc));
			}
			return acdc;
		}
	}

	/**
	 * Same as {@code get(session).getObject(id, type)}.
	 */
	public static <T> T getObject(IDfSession session, IDfId id, Class<T> type) throws DfException {
		return get(session).getObject(id, type);
	}

	public DMSession getDMSession() {
		return dmSession;
	}

	/**
	 * Fetches the object and wraps it in the given type: a library interface the object implements
	 * (IDfSysObject, IDfFolder, ...) gets the object itself; an interface X of this package gets an
	 * instance of XImpl; any other class an instance made by its public constructor taking an
	 * IDfPersistentObject. An abstract class, or an interface of this package without XImpl, gets
	 * the wrapper {@link #getObject(IDfId)} chooses, if that is one.
	 * @return the wrapped object, or null when the id does not resolve to an object or the object
	 *         does not fit the type
	 */
	public <T> T getObject(IDfId id, Class<T> type) throws DfException {
		IDfPersistentObject object = fetch(id);
		return object == null ? null : wrap(object, type);
	}

	/**
	 * Fetches the object and wraps it in the class its repository type calls for (see WRAPPERS):
	 * a {@link Folder} for any folder, a {@link SysObject} otherwise.
	 * @return the wrapped object, or null when the id does not resolve to an object
	 */
	public Object getObject(IDfId id) throws DfException {
		IDfPersistentObject object = fetch(id);
		return object == null ? null : construct(wrapperOf(object), object);
	}

	/**
	 * @param qualification a DQL qualification, e.g. {@code dm_sysobject(all) where ... ORDER BY ...}
	 * @return the objects it selects, in its order, wrapped as {@link #getObject(IDfId, Class)} does;
	 *         objects that do not fit the type are left out
	 */
	public <T> List<T> getObjectsByQualification(String qualification, Class<T> type) throws DfException {
		List<IDfId> ids = new ArrayList<IDfId>();
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select r_object_id from " + qualification).execute(session, IDfQuery.DF_READ_QUERY);
			while (coll.next()) {
				ids.add(coll.getId("r_object_id"));
			}
		} finally {
			DMHelper.close(coll);
		}
		List<T> objects = new ArrayList<T>();
		for (IDfId id : ids) {
			T object = getObject(id, type);
			if (object != null) {
				objects.add(object);
			}
		}
		return objects;
	}

	/**
	 * Creates a new, unsaved object of the repository type, wrapped as
	 * {@link #getObject(IDfId, Class)} does.
	 * @throws DfException if the type does not exist or does not fit the class
	 */
	public <T> T newObject(String typeName, Class<T> type) throws DfException {
		T object = wrap(session.newObject(typeName), type);
		if (object == null) {
			throw new DfException("A new " + typeName + " is not a " + type.getName());
		}
		return object;
	}

	private IDfPersistentObject fetch(IDfId id) throws DfException {
		if (id == null || !id.isObjectId()) {
			LOGGER.debug("Not an object id: [{0}]", new Object[] { id });
			return null;
		}
		try {
			return session.getObject(id);
		} catch (DfException e) {
			LOGGER.debug("Object [{0}] not found: {1}", new Object[] { id, e.getMessage() });
			return null;
		}
	}

	private <T> T wrap(IDfPersistentObject object, Class<T> type) throws DfException {
		if (type.isInterface() && type.isInstance(object)) {
			return type.cast(object);
		}
		Class<?> wrapper = type;
		if (type.isInterface()) {
			if (!type.getPackage().equals(ACDC.class.getPackage())) {
				throw new IllegalArgumentException("Cannot wrap an object in " + type.getName());
			}
			try {
				wrapper = Class.forName(type.getName() + "Impl");
			} catch (ClassNotFoundException e) {
				wrapper = null;
			}
		}
		if (wrapper == null || Modifier.isAbstract(wrapper.getModifiers())) {
			wrapper = wrapperOf(object);
		}
		if (!type.isAssignableFrom(wrapper)) {
			LOGGER.debug("Object [{0}] is not a {1}", new Object[] { object, type.getName() });
			return null;
		}
		return type.cast(construct(wrapper, object));
	}

	/**
	 * @return the wrapper class for the object's repository type
	 */
	private Class<?> wrapperOf(IDfPersistentObject object) throws DfException {
		Class<?> wrapper = WRAPPERS.get(object.getType().getName());
		if (wrapper != null) {
			return wrapper;
		}
		for (Map.Entry<String, Class<?>> entry : WRAPPERS.entrySet()) {
			if (isOfType(object.getObjectId(), entry.getKey())) {
				return entry.getValue();
			}
		}
		return SysObject.class;
	}

	/**
	 * @return true when the object is of the repository type or one of its subtypes
	 */
	private boolean isOfType(IDfId id, String typeName) throws DfException {
		if (!id.isObjectId()) {
			return false;
		}
		IDfCollection coll = null;
		try {
			coll = new DfQuery("select r_object_id from " + typeName + " (all) where r_object_id = '"
					+ id.getId().replace("'", "''") + "'").execute(session, IDfQuery.DF_READ_QUERY);
			return coll.next();
		} finally {
			DMHelper.close(coll);
		}
	}

	/**
	 * @return a new wrapper of the object, or null when its constructor rejects the object with an
	 *         IllegalArgumentException
	 */
	private Object construct(Class<?> wrapper, IDfPersistentObject object) throws DfException {
		try {
			Constructor<?> constructor = wrapper.getConstructor(IDfPersistentObject.class);
			return constructor.newInstance(object);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof IllegalArgumentException) {
				LOGGER.debug("Object [{0}] is not a {1}: {2}", new Object[] { object, wrapper.getName(), cause.getMessage() });
				return null;
			}
			if (cause instanceof DfException) {
				throw (DfException) cause;
			}
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException("Cannot create " + wrapper.getName(), cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(wrapper.getName() + " needs a public constructor taking an IDfPersistentObject", e);
		}
	}
}
