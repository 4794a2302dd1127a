package com.brarenor.ajwf;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.standin.Host;
import com.documentum.standin.Repository;
import com.documentum.standin.SessionManager;

/**
 * Starts an in-memory repository with the project's install scripts, seeds it with DQL and creates modules
 * as the host does.
 */
public final class TestRepository {

	private TestRepository() {
	}

	/** A new repository, installed from src/main/resources/repository, made the current one. */
	public static IDfSession start() throws Exception {
		// The new repository becomes the current one, which session() and module() then use.
		Repository repo = Repository.useInMemory();
		try (Stream<Path> files = Files.list(Paths.get("src/main/resources/repository"))) {
			// Sorted, so the scripts run in file name order and each one can rely on the scripts
			// whose names sort before it.
			for (Path f : files.sorted().collect(Collectors.toList())) {
				Host.run(repo, f);
			}
		}
		return session();
	}

	public static IDfSession session() throws DfException {
		// Each call makes a new session manager, separate from the one a module holds.
		return new SessionManager(Repository.current()).getSession(Host.DOCBASE);
	}

	/** Creates the module and hands it a session manager, as the host does. */
	public static <T extends DfSingleDocbaseModule> T module(Class<T> cls) throws Exception {
		// The module class needs a no-argument constructor.
		T module = cls.getDeclaredConstructor().newInstance();
		module.init(new SessionManager(Repository.current()), Host.DOCBASE);
		return module;
	}

	/** Sessions the module took from its session manager and has not released. */
	public static int heldSessions(DfSingleDocbaseModule module) {
		// Works only for modules set up through module(), whose session manager is of this type.
		return ((SessionManager) module.getSessionManager()).heldSessions();
	}

	/** Collections returned by queries on the module's sessions and not closed. */
	public static int openCollections(DfSingleDocbaseModule module) {
		return ((SessionManager) module.getSessionManager()).openCollections();
	}

	/** Runs DQL statements; returns the first value of the last one (the new id for CREATE ... OBJECT). */
	public static String dql(String... statements) throws DfException {
		String first = null;
		for (String statement : statements) {
			List<String> values = column(statement);
			// Each statement overwrites first, so only the last statement's value is returned. A
			// statement that gives no rows returns null.
			first = values.isEmpty() ? null : values.get(0);
		}
		return first;
	}

	/** The first column of every row a statement returns. */
	public static List<String> column(String statement) throws DfException {
		IDfCollection c = ((com.documentum.standin.Session) session()).execute(statement, 0);
		// Only the first column is read. A statement that returns no columns throws at get(0).
		String label = ((com.documentum.standin.Collection) c).labels().get(0);
		List<String> values = new ArrayList<>();
		while (c.next()) {
			values.add(c.getString(label));
		}
		c.close();
		return values;
	}
}
