/*
 * Lists the articles of an issue whose status is not PDF Creation Completed as one comma-separated
 * string of their folder names, each cut at its last underscore.
 */
package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.impl.util.StringUtil;
import org.apache.commons.lang.StringUtils;
import com.brarenor.ajwf.commons.logger.Logger;

public class GetBreezeErrorMsg600 extends DfSingleDocbaseModule{

	private static final Logger log = new Logger(GetBreezeErrorMsg600.class);
	
	/**
	 * Opens its own session and releases it in finally. An empty or null issue id throws before
	 * any query, and an issue with no unfinished articles yields the empty string.
	 */
	public String getErrorMsgFor600(String issue_id)throws Exception
	{
		log.debug("The issue id for method getErrorMsgFor600 :"+issue_id);	
		String msg="";
		String query="";
		IDfSession session = getSession();
		IDfCollection coll = null;
		try
		{
			
			if(StringUtil.isEmptyOrNull(issue_id))
			{
				throw new Exception("Issue Id is Empty or Null");
			}
			
			StringBuffer strb= new StringBuffer();
			IDfQuery dql = new DfQuery();
			
			query="Select object_name from ajwf_article_folder where r_object_id in(select child_id from ajwf_issue_articles_rel where parent_id='"+issue_id.replace("'", "''")+"') and article_status!='"+"PDF Creation Completed"+"'";
			
			log.debug("Query to get the list of articles with error from Breeze: "+query);
			dql.setDQL(query);
			coll = dql.execute(session, IDfQuery.DF_READ_QUERY);
			
			while(coll.next())
			{
				// Drops everything from the last underscore onward, so article_01 becomes article.
				// A name with no underscore is kept whole.
				strb.append(StringUtils.substringBeforeLast(coll.getString("object_name"), "_")+", ");
			}

			if(strb.length() > 0)
			{
				// Cutting at the last comma drops the trailing separator: rows a_01 and b_02 build
				// "a, b, " and leave "a, b".
				msg=strb.toString().substring(0,strb.toString().lastIndexOf(","));
			}
			
			log.debug("The Erroneous Articles Msg is :"+msg);
			
		}catch(Exception ex){
			log.debug("Issue Id is Empty or Null");
			throw ex;
			
		}finally{
			if (coll != null && coll.getState() != IDfCollection.DF_CLOSED_STATE) {
				coll.close();
			}
			if(null != session)
				releaseSession(session);
		}
		return msg;
	
	}
}
