/*
 * Builds and runs the DQL search over author queries and turns each matching author into an
 * AdminQueryResults holding its department, summary and the combined EN and DE query text.
 * composeQuery either selects one author query by id, or filters by department and keywords with a
 * return range worked out from the page number and page size. fetchAuthorQueryResult runs that
 * query through DQLTemplate and keeps only the first row for each author id. For each kept row,
 * getConsolidatedQuery runs a second query per language object to read its repeating "queries"
 * values.
 */
package com.brarenor.ajwf.modules.adminqueries;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.documentum.fc.common.DfId;
import com.brarenor.ajwf.commons.dm.RowCallback;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.DMHelper;
import com.brarenor.ajwf.commons.util.DQLTemplate;
import com.brarenor.ajwf.commons.util.StringHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Fetches the author queries matching the given filters.
 */

public class FetchAuthorQueryResults {

	/**
	 * The outer joins keep author queries that lack an EN or DE relation; for those, object_id_en
	 * or object_id_de comes back empty and the matching query text stays "".
	 */
	private static final String AUTHOR_SEARCH_QUERY = 
		"SELECT distinct ajwf_author_query.r_object_id as author_id, "
		+ " ajwf_author_query.department as department, "
		+ " ajwf_author_query.query_summary_en as query_summary_en, "
		+ " en.r_object_id as object_id_en, "
		+ " de.r_object_id as object_id_de "
		+ "FROM "
		+ " ajwf_author_query "
		+ "LEFT OUTER JOIN ajwf_authorquery2languag aqen ON (aqen.parent_id = ajwf_author_query.r_object_id and aqen.author_query_langua='EN') "
		+ "LEFT OUTER JOIN ajwf_query_language en ON (aqen.child_id = en.r_object_id) "
		+ "LEFT OUTER JOIN ajwf_authorquery2languag aqde ON (aqde.parent_id = ajwf_author_query.r_object_id and aqde.author_query_langua='DE') "	
		+ "LEFT OUTER JOIN ajwf_query_language de ON (aqde.child_id = de.r_object_id)";

	/**
	 * MessageFormat turns each doubled single quote into one, so the DQL receives
	 * 'ajwf_author_query.r_object_id desc' in quotes after the two range numbers.
	 */
	private static final String ORDER_BY_AND_ENABLE_RETURN_RANGE_STATEMENTS = " enable(return_range {0} {1} ''ajwf_author_query.r_object_id desc'')";

	/**
	 * An empty separator joins the repeating query values end to end with nothing between them.
	 */
	private static final String REP_STR_SEP = "";

	private static final Logger LOGGER = new Logger(FetchAuthorQueryResults.class);


	protected static List<AdminQueryResults> fetchAuthorQueryResult(IDfSession dfSession,String department, String keywords,
			int start, int page, int itemsPage,String authorId) throws Exception {

		LOGGER.debug("FetchAuthorQueryResults.fetchAuthorQueryResult()");

		final List<AdminQueryResults> result = new ArrayList<AdminQueryResults>();

		final String query = composeQuery(department, keywords, start, page, itemsPage,authorId);
		
		final List<String> idList = new ArrayList<String>();
		
		new DQLTemplate(dfSession).query(query,0,  new RowCallback() {

			public boolean processRow(IDfCollection row) throws DfException {
				
				String authorOid = row.getString("author_id");
				
				// The joins can return more than one row for the same author_id; only the first
				// one becomes a result, and the list keeps the order in which rows arrive.
				if(!idList.contains(authorOid)) {
					idList.add(authorOid);
					result.add(populateAdminQueryRow(row,dfSession));
				}
				return true;
			}
		});

		return result;
	}

	private static AdminQueryResults populateAdminQueryRow(IDfCollection row, IDfSession dfSession)
			throws DfException {

		LOGGER.debug("FetchAuthorQueryResults.populateAdminQueryRow()");

		AdminQueryResults adminQueryResults = new AdminQueryResults();

		adminQueryResults.setAuthorObjectId(new DfId(row.getString("author_id")));

		adminQueryResults.setDepartment(row.getString("department"));

		adminQueryResults.setSummary(row.getString("query_summary_en"));
 
		adminQueryResults.setQueryEn(getConsolidatedQuery(row.getString("object_id_en"), dfSession));

		adminQueryResults.setQueryDe(getConsolidatedQuery(row.getString("object_id_de"), dfSession));

		return adminQueryResults;
	}

	private static String getConsolidatedQuery(String langOid, IDfSession dfSession) throws DfException {

		LOGGER.debug("FetchAuthorQueryResults.getConsolidatedQuery()");

		String query = "";

		// A null or empty language id skips the query and yields "".
		if (null != langOid && !"".equals(langOid)) {
			IDfCollection collection = null;

			IDfQuery dfQuery = new DfQuery();

			try {
				dfQuery.setDQL("select queries from ajwf_query_language where r_object_id = '" + AdminQuery.escapeDql(langOid) + "' order by i_position desc");
				collection = dfQuery.execute(dfSession, IDfQuery.DF_EXECREAD_QUERY);

				while (collection.next()) {
					// Each row's repeating values are joined with the empty separator and appended
					// to what earlier rows gave.
					query += collection.getAllRepeatingStrings("queries", REP_STR_SEP);
				}
			} finally {
				DMHelper.close(collection);
			}
		}


		return query;
	}

	private static String composeQuery(String department,String keywords, int start, int page, int itemsPage,String authorId) {

		LOGGER.debug("FetchAuthorQueryResults.composeQuery()");

		StringBuffer buffer = new StringBuffer();

		// With itemsPage 10 and page 3, endRange is 60 and startRange is 60 - 20 + 1 = 41, so rows
		// 41 to 60 are requested.
		int endRange = (itemsPage * page) * 2 ;

		int startRange =  (endRange - (itemsPage*2)) +1;
		
		buffer.append(AUTHOR_SEARCH_QUERY);
		
		buffer.append(" WHERE ");
		
		// A non-blank authorId replaces the department and keyword filters and the return range,
		// selecting that single author query.
		if(!StringHelper.isNullEmptyOrBlank(authorId)){
			buffer.append(" ajwf_author_query.r_object_id='"+AdminQuery.escapeDql(authorId)+"'");
		}
		else{
			// When department is empty the first comparison is true, so the department filter has
			// no effect.
			buffer.append("('' = '"+AdminQuery.escapeDql(department)+"' OR ajwf_author_query.department= '"+AdminQuery.escapeDql(department)+"')");
			
			buffer.append(" AND "); 
			
			// Keywords equal to "%%" make the first comparison true and match every row; otherwise
			// the uppercased EN queries must match the keywords as a LIKE pattern.
			buffer.append("('%%' = '"+AdminQuery.escapeDql(keywords)+"' OR UPPER(en.queries) like '"+AdminQuery.escapeDql(keywords)+"') ");
			
			buffer.append(MessageFormat.format(ORDER_BY_AND_ENABLE_RETURN_RANGE_STATEMENTS, String.valueOf(startRange), String.valueOf(endRange)));
		}
		LOGGER.debug("query-->" + buffer.toString());
		System.out.println(buffer.toString());
		return buffer.toString();
	}


}
