/*
 * Manages author queries in one docbase: each author query object is linked to one query language
 * object per language through a relation object of type ajwf_authorquery2languag. The relation's
 * author_query_langua attribute holds the language code, and every lookup and delete here finds
 * the language objects through that relation's parent_id and child_id. Each public method takes a
 * session from the module, does its work and releases the session in a finally block. The two
 * fetch methods delegate the searching to FetchAuthorQueryResults and
 * FetchImageAuthorQueryResults, passing that session along.
 */
package com.brarenor.ajwf.modules.adminqueries;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfRelation;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.DfTime;
import com.brarenor.ajwf.commons.dm.DMSessionManager;
import com.brarenor.ajwf.commons.dm.logic.ACDC;
import com.brarenor.ajwf.commons.dm.logic.AuthorQuery;
import com.brarenor.ajwf.commons.dm.logic.QueryLanguage;
import com.brarenor.ajwf.commons.dm.logic.SysObject;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;

import java.util.ArrayList;
import java.util.List;

public class AdminQuery  extends DfSingleDocbaseModule {

	private static final Logger LOGGER = new Logger(AdminQuery.class);

	/**
	 * Both the author query and every language object created in addAdminQuery are linked into
	 * this folder before their first save.
	 */
	private static final String FOLDER_PATH = "/ACDC Support Objects/ACDC Author Queries";
	

	public void addAdminQuery(String department, String querySummary, List<AdminQueryLanguageInput> inputParams) throws Exception {
		LOGGER.debug("AdminQuery.insertAdminQuery()");
		IDfSession dfSession = getSession();
		
		try {
			// Creating AdminQuery object 
			AuthorQuery authorQueryObj = ACDC.get(dfSession).newObject("ajwf_author_query", AuthorQuery.class);

			// The name joins the department and the current DfTime text, so department "X" gives
			// "authorquery_X_" followed by the time string.
			authorQueryObj.setObjectName(createAdminQueryObjectName(department));
			authorQueryObj.setString("department", department);
			authorQueryObj.setString("query_summary_en", querySummary);
			authorQueryObj.link(FOLDER_PATH);
			// The author query is saved before the language loop, so it stays in the repository
			// even if a later language object or relation throws; nothing here removes it again.
			authorQueryObj.save();

			// Each input yields one new language object and one relation. An empty list leaves an
			// author query with no languages, and a repeated language code gets its own object and
			// relation each time.
			for (AdminQueryLanguageInput input : inputParams) {
				// Creating one query language object per language
				QueryLanguage queryLanguageObj = ACDC.get(dfSession).newObject("ajwf_query_language", QueryLanguage.class);

				queryLanguageObj.setObjectName(createAdminQueryLangObjectName(input.getQueryLanguage()));

				String[] queries = input.getAdminQuery();

				// Each string becomes one value of the repeating "queries" attribute, in array
				// order; a null array would throw in this for-each.
				for (String query : queries) {
					queryLanguageObj.appendString("queries", query);
				}
				queryLanguageObj.link(FOLDER_PATH);
				queryLanguageObj.save();

				// The relation carries the input's language code, which getRelatedLanguage and the
				// fetch queries later filter on.
				relateQueryToLanguage(authorQueryObj, queryLanguageObj, input.getQueryLanguage(), dfSession);
			}

		} 
		catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after printing, so the caller still sees the failure while
			// the finally block releases the session.
			throw e;
		} 
		finally {
			releaseSession(dfSession);
		}
	}

	
	/**
	 * Only languages that already have a relation to this author query are updated; an input whose
	 * language has no relation gets no new object here.
	 */
	public void editAdminQuery(String adminQueryId, String department, String querySummary, List<AdminQueryLanguageInput> inputParams) throws Exception {
		LOGGER.debug("AdminQuery.editAdminQuery()");
		IDfSession dfSession = getSession();
		try {
	
			// Updating the AdminQuery object
			AuthorQuery authorQueryObj = ACDC.get(dfSession).getObject(new DfId(adminQueryId), AuthorQuery.class);

			authorQueryObj.setString("department", department);
			authorQueryObj.setString("query_summary_en", querySummary);

			authorQueryObj.save();

			// Replacing the queries of each related language object
			for (AdminQueryLanguageInput input : inputParams) {

				// Returns an empty string when no relation matches, and the last matching row when
				// there are several.
				String langId = getRelatedLanguage(adminQueryId, input.getQueryLanguage(), dfSession);

				QueryLanguage queryLanguageObj = ACDC.get(dfSession).getObject(new DfId(langId), QueryLanguage.class);

				if (null != queryLanguageObj) {
					String[] queries = input.getAdminQuery();

					// Clearing the repeating attribute first makes the new array replace the
					// stored queries instead of adding to them.
					queryLanguageObj.removeAll("queries");
					for (String query : queries) {
						queryLanguageObj.appendString("queries", query);
					}					
					queryLanguageObj.save();
				}

			}


		} finally {
			if (null != dfSession) {
				releaseSession(dfSession);
			}
		}

	}

	


	private String getRelatedLanguage(String adminQueryId, String authorLang, IDfSession dfSession) throws Exception {
		LOGGER.debug("AdminQuery.getRelatedLanguages()");
		// Both the language code and the id go through escapeDql before being placed inside quoted
		// DQL literals.
		String query = "select a2l.child_id as language_obj_id from ajwf_author_query aq,ajwf_query_language ql,ajwf_authorquery2languag a2l where a2l.parent_id=aq.r_object_id and a2l.child_id=ql.r_object_id and author_query_langua='"+
		escapeDql(authorLang)+"' and a2l.parent_id = '"+escapeDql(adminQueryId)+"'";
		String languageId = "";

		IDfCollection collection = null;

		IDfQuery dfQuery = new DfQuery();

		try {
			dfQuery.setDQL(query);
			collection = dfQuery.execute(dfSession, IDfQuery.DF_EXECREAD_QUERY);

			// Every row overwrites languageId, so only the last row's child_id is returned.
			while (collection.next()) {
				languageId = collection.getString("language_obj_id");
			}
		} finally {
			// The collection is closed even when execute or next throws.
			DMHelper.close(collection);
		}

		return languageId;
	}
	
	private String createAdminQueryObjectName(String department) {
		return "authorquery_".concat(department).concat("_").concat(new DfTime().toString());		
	}
	
	private String createAdminQueryLangObjectName(String language) {
		return "authorlang_".concat(language).concat("_").concat(new DfTime().toString());		
	}
	
	/**
	 * Creates the relation object by type name, names the relation the same as its type, and
	 * stores the language code on it so it can be found per language.
	 */
	private void relateQueryToLanguage(IDfSysObject adminQueryObj, IDfSysObject authorLangObj, String authorLanguage, IDfSession dfSession) throws Exception {
		LOGGER.debug("AdminQuery.relateQueryToLanguage()");
		IDfRelation dfRelation = (IDfRelation)dfSession.newObject("ajwf_authorquery2languag");

		dfRelation.setRelationName("ajwf_authorquery2languag");

		dfRelation.setParentId(adminQueryObj.getObjectId());

		dfRelation.setChildId(authorLangObj.getObjectId());

		dfRelation.setString("author_query_langua", authorLanguage);

		dfRelation.save();		       
	}

	
	/**
	 * Language ids are read through the relations whose parent_id is this author query, so the
	 * lookup runs before anything is destroyed; the language objects go first and the author query
	 * last.
	 */
	public void deleteAdminQuery(String adminQueryId) throws Exception {
		LOGGER.debug("AdminQuery.deleteAdminQuery()");
		IDfSession dfSession = getSession();

		try {
			List<String> langIds = getAuthorQueryLanguages(adminQueryId, dfSession);

			for (String langId : langIds) {
				deleteObject(dfSession, langId);
			}

			deleteObject(dfSession, adminQueryId);

		} finally {
			if (null != dfSession) {
				releaseSession(dfSession);
			}
		}
	}
	
	public List<AdminQueryResults> fetchAuthorQueries(String department, String keywords, int start, int page, 
					int itemsPage,String authorId) throws Exception {
		LOGGER.debug("AdminQuery.fetchAuthorQueries()");
		IDfSession dfSession = getSession();
		
		try {
			return FetchAuthorQueryResults.fetchAuthorQueryResult(dfSession, department, keywords, start, page, itemsPage,authorId);
		} finally {
			releaseSession(dfSession);
		}
	}

	
	public List<ImageAuthorQueryResults> fetchImageAuthorQueries(String folderId) throws Exception {
		LOGGER.debug("AdminQuery.fetchImageAuthorQueries()");

		IDfSession dfSession = getSession();

		try {
			return FetchImageAuthorQueryResults.fetchAuthorQueryResult(dfSession, folderId);  
		} finally {
			releaseSession(dfSession);
		}

	}

	/**
	 * Returns every child_id related to the author query, or an empty list when it has none.
	 */
	private List<String> getAuthorQueryLanguages(String adminQueryId, IDfSession dfSession) throws Exception {
		LOGGER.debug("AdminQuery.getRelatedLanguages()");

		String query = "select child_id as language_obj_id from ajwf_authorquery2languag where parent_id = '" + escapeDql(adminQueryId) + "'";

		List<String> languageIds = new ArrayList<String>();

		IDfCollection collection = null;

		IDfQuery dfQuery = new DfQuery();

		try {
			dfQuery.setDQL(query);
			collection = dfQuery.execute(dfSession, IDfQuery.DF_EXECREAD_QUERY);

			while (collection.next()) {
				languageIds.add(collection.getString("language_obj_id"));
			}
		} finally {
			DMHelper.close(collection);
		}

		return languageIds;

	}

	private void deleteObject(IDfSession dfSession, String deleteId) throws Exception {

		LOGGER.debug("AdminQuery.deleteObject()-->" + deleteId);

		// The id is wrapped as a DfId and loaded as a SysObject so that destroy can be called on
		// it.
		SysObject sysObj = ACDC.get(dfSession).getObject(new DfId(deleteId), SysObject.class);

		sysObj.destroy();

	}

	// Doubles single quotes so a value can be embedded in a quoted DQL literal
	static String escapeDql(String value) {
		// A null value stays null; for example O'Neil becomes O''Neil, which DQL reads back as
		// O'Neil inside the quotes.
		return value == null ? null : value.replace("'", "''");
	}
	
	
	public static void main(String[] args) throws Exception {
		System.out.println("AdminQuery.main()");
		DMSessionManager dmSessionManager = new DMSessionManager();

		IDfSession dfSession = dmSessionManager.login("flxdbase","<user>","<password>").getDfcSession();
		
		AdminQuery adminQuery = new AdminQuery();
		
		// init binds the module to the session manager and docbase name; getSession in the methods
		// above relies on this having been done first.
		adminQuery.init(dfSession.getSessionManager(),"flxdbase");
		
		adminQuery.fetchImageAuthorQueries("0b01e2408010df98");
	}

}
