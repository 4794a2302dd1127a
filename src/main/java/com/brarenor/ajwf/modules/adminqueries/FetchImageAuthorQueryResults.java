/*
 * Lists the author queries related to image workitems in one folder, with the English query text
 * of each. composeQuery joins the image workitem, its relation to an author query, that author
 * query and its relation to the EN language object. fetchAuthorQueryResult runs the query through
 * DQLTemplate and turns every returned row into one ImageAuthorQueryResults. getConsolidatedQuery
 * then reads the repeating "queries" values of the language object and joins them into a single
 * string.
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

import java.util.ArrayList;
import java.util.List;

public class FetchImageAuthorQueryResults {

	/**
	 * An empty separator joins the repeating query values with nothing between them.
	 */
	private static final String REP_STR_SEP = "";

	private static final Logger LOGGER = new Logger(FetchImageAuthorQueryResults.class);
	
	

	protected static List<ImageAuthorQueryResults> fetchAuthorQueryResult(IDfSession dfSession, 
						String folderId) throws Exception {

	LOGGER.debug("FetchAuthorQueryResults.fetchAuthorQueryResult()");
		
		final List<ImageAuthorQueryResults> result = new ArrayList<ImageAuthorQueryResults>();
		
		String query = composeQuery(folderId);
		
		new DQLTemplate(dfSession).query(query,0,  new RowCallback() {
			
			public boolean processRow(IDfCollection row) throws DfException {
						
				// Unlike the author search, there is no check for repeated author ids, so every
				// row becomes its own result.
				result.add(populateAdminQueryRow(row,dfSession));
				return true;
			}
		});
		
		return result;
	}
	
	private static ImageAuthorQueryResults populateAdminQueryRow(IDfCollection row, IDfSession dfSession) 
									throws DfException {
		
		LOGGER.debug("FetchAuthorQueryResults.populateAdminQueryRow()");
		
		ImageAuthorQueryResults imageAuthorQueryResult = new ImageAuthorQueryResults();
		
		
		// relation_oid is the id of the image-to-author relation object, not of the image workitem
		// or the author query.
		imageAuthorQueryResult.setRelationObjectId(new DfId(row.getString("relation_oid")));
		
		imageAuthorQueryResult.setTitle(row.getString("title"));
		
		imageAuthorQueryResult.setAuthorId(row.getString("author_oid"));
		
		// Only the EN language object is selected by composeQuery, so only the English text is
		// filled in.
		imageAuthorQueryResult.setQueryEn(getConsolidatedQuery(row.getString("author_language_oid"), dfSession));
		
		return imageAuthorQueryResult;
	}
	
	private static String getConsolidatedQuery(String langOid, IDfSession dfSession) throws DfException {
		
		LOGGER.debug("FetchAuthorQueryResults.getConsolidatedQuery()");
		
		String query = "";
		
		// A null or empty language id skips the query and leaves the text as "".
		if (null != langOid && !"".equals(langOid)) {
			IDfCollection collection = null;
			
			IDfQuery dfQuery = new DfQuery();
			
			try {
				dfQuery.setDQL("select queries from ajwf_query_language where r_object_id = '" + AdminQuery.escapeDql(langOid) + "' order by i_position desc");
				
				collection = dfQuery.execute(dfSession, IDfQuery.DF_EXECREAD_QUERY);

				while (collection.next()) {
					// Values from each row are appended in the order the rows arrive.
					query += collection.getAllRepeatingStrings("queries", REP_STR_SEP);
				}
			} finally {
				DMHelper.close(collection);
			}
		}
		
		
		return query;
	}
	
	private static String composeQuery(String folderId) {
		
		LOGGER.debug("FetchAuthorQueryResults.composeQuery()");
			
		String imageAuthorQuery = new StringBuilder().append("SELECT im.title,au.r_object_id as author_oid,i2a.r_object_id ")
							  .append("as relation_oid,a2l.child_id as author_language_oid ")
							  .append("FROM ajwf_image_workitem im,ajwf_author_query au, ajwf_imageworkitem2autho i2a,")
							  .append("ajwf_authorquery2languag a2l ")
							  .append("WHERE i2a.parent_id =im.r_object_id and i2a.child_id =au.r_object_id and ")
							  .append("any i_folder_id ='")
							  .append(AdminQuery.escapeDql(folderId))
							  .append("' and")
							  .append(" a2l.parent_id=au.r_object_id and")
							  .append(" a2l.author_query_langua='EN'")
							  .toString();
	
		LOGGER.debug("query-->" + imageAuthorQuery);

		return imageAuthorQuery;
	}
	
}
