package com.brarenor.ajwf.commons.dm.logic;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.documentum.fc.client.IDfPersistentObject;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.IDfId;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;

/**
 * Fetches repository objects of one session and wraps them in the project's logic classes. Nothing is
 * cached: every call fetches the object anew, so an object is never served stale after a checkin.
 */
public class ACDC {

	private static final Logger LOGGER = new Logger(ACDC.class);

	/**
	 * Wrapper classes by repository type for {@link #getObject(IDfId)} and for WorkflowObject; any
	 * other folder gets a {@link Folder}, any other object a {@link SysObject}.
	 */
	private static final Map<String, Class<?>> WRAPPERS = new HashMap<String, Class<?>>();
	static {
		WRAPPERS.put("ajwf_article_folder", Article.class);
		WRAPPERS.put("ajwf_issue_folder", Issue.class);
	}

	private final IDfSession session;

	/**
	 * Instances hold only the session, so get makes a new one on every call.
	 */
	private ACDC(IDfSession session) {
		this.session = session;
	}

	/**
	 * @return the ACDC of the session
	 */
	public static ACDC get(IDfSession session) {
		return new ACDC(session);
	}

	/**
	 * Same as {@code get(session).getObject(id, type)}.
	 */
	public static <T> T getObject(IDfSession session, IDfId id, Class<T> type) throws DfException {
		return get(session).getObject(id, type);
	}

	public DMSession getDMSession() {
		return new DMSession(session);
	}

	/**
	 * Fetches the object and wraps it in the given class by its public constructor taking an
	 * IDfPersistentObject; an {@link EsmFile} in an {@link EsmFileImpl}, a {@link WorkflowObject} in
	 * the class {@link #getObject(IDfId)} chooses.
	 * @return the wrapped object, or null when the id does not resolve to an object or the object
	 *         does not fit the class
	 */
	public <T> T getObject(IDfId id, Class<T> type) throws DfException {
		// A failing fetch yields null, not an exception; fetch logs the reason at debug level.
		IDfPersistentObject object = fetch(id);
		return object == null ? null : wrap(object, type);
	}

	/**
	 * Fetches the object and wraps it in the class its repository type calls for (see WRAPPERS).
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
		List<T> objects = new ArrayList<T>();
		// "select r_object_id from " is put in front, so the qualification must begin with the
		// type name. The rows are then fetched one by one, one fetch per selected id.
		for (IDfId id : LogicSupport.selectIds(session, "select r_object_id from " + qualification, "r_object_id")) {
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
	 */
	public <T> T newObject(String typeName, Class<T> type) throws DfException {
		return wrap(session.newObject(typeName), type);
	}

	private IDfPersistentObject fetch(IDfId id) {
		try {
			return session.getObject(id);
		} catch (DfException e) {
			LOGGER.debug("Object [{0}] not found: {1}", new Object[] { id, e.getMessage() });
			return null;
		}
	}

	private static <T> T wrap(IDfPersistentObject object, Class<T> type) throws DfException {
		// EsmFile is an interface and cannot be constructed, so EsmFileImpl stands in for it. For
		// WorkflowObject, the repository type picks the class. A chosen class that is not a
		// subtype of the requested one gives null.
		Class<?> wrapper = type == EsmFile.class ? EsmFileImpl.class : type == WorkflowObject.class ? wrapperOf(object) : type;
		if (!type.isAssignableFrom(wrapper)) {
			LOGGER.debug("Object [{0}] is not a {1}", new Object[] { object, type.getName() });
			return null;
		}
		return type.cast(construct(wrapper, object));
	}

	private static Class<?> wrapperOf(IDfPersistentObject object) throws DfException {
		Class<?> wrapper = WRAPPERS.get(object.getTypeName());
		// Folders are told apart by r_folder_path, which other objects lack.
		return wrapper != null ? wrapper : object.hasAttr("r_folder_path") ? Folder.class : SysObject.class;
	}

	/**
	 * @return a new wrapper of the object, or null when its constructor rejects the object with an
	 *         IllegalArgumentException
	 */
	private static Object construct(Class<?> wrapper, IDfPersistentObject object) throws DfException {
		try {
			// getConstructor finds only a public constructor whose single parameter is exactly
			// IDfPersistentObject.
			return wrapper.getConstructor(IDfPersistentObject.class).newInstance(object);
		} catch (InvocationTargetException e) {
			// The wrappers' constructors signal a wrong type with IllegalArgumentException, and
			// that turns into null. A DfException is rethrown unwrapped so callers see the
			// repository error; anything else becomes an IllegalStateException.
			if (e.getCause() instanceof IllegalArgumentException) {
				LOGGER.debug("Object [{0}] is not a {1}: {2}", new Object[] { object, wrapper.getName(), e.getCause().getMessage() });
				return null;
			}
			if (e.getCause() instanceof DfException) {
				throw (DfException) e.getCause();
			}
			throw new IllegalStateException("Cannot create " + wrapper.getName(), e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(wrapper.getName() + " needs a public constructor taking an IDfPersistentObject", e);
		}
	}
}
