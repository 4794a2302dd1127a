/*
 * Searches for issues that still have open work and groups the hits by issue. buildQuery joins two
 * DQL selects with UNION and sorts the result by received date. The first select takes user task
 * audits whose progress is Ready or In Progress; the second takes system audits with no completion
 * date. Each is joined to the issue folder by name and narrowed by the same optional name and date
 * filters. processSearchResult runs the query and folds the rows into one IssueSearchOutput per
 * issue id, in first-seen order. Each row's department, performer and task info is appended to
 * that issue's lists, joined by DATA_SPLITTER.
 */
package com.brarenor.ajwf.modules.search;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.dm.DMSession;
import com.brarenor.ajwf.commons.logger.Logger;
import com.brarenor.ajwf.commons.util.StringHelper;
import com.brarenor.ajwf.commons.util.StringTable;
import com.brarenor.ajwf.modules.util.ModuleAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchIssue implements ModuleAction<IssueSearchInput, ArticleSearchResultLists>{
	
	private static Logger LOGGER = new Logger(SearchIssue.class);
	
	/**
	 * Goes between the per-row entries of an issue's task, performer and additional-info lists,
	 * which are kept as single strings rather than collections.
	 */
	private static final String DATA_SPLITTER ="<br><br>"; 
	/**
	 * Both selects return the same nine columns in the same order, as UNION requires. Columns one
	 * branch lacks are filled with literals, such as '' for package_type here and 'NA' for
	 * performer in the second select.
	 */
	private static final String DQL_SELECT_1 = "SELECT useraudit.zss_obj_id as issue_id,useraudit.zss_object_name as issue_name,"+
									"useraudit.zss_task_name as department,useraudit.zss_acquired_by as performer,"+
									"issuefolder.r_creation_date as stage_received_date,'' as package_type,'' as originating_task,zss_task_progress,zst_started_on ";
	private static final String DQL_SELECT_2 = "SELECT intaudit.zss_obj_id as issue_id,intaudit.zss_object_name as issue_name,"+
									"intaudit.zss_system_name as department,'NA' as performer,"+
									"issuefolder.r_creation_date as stage_received_date,zss_package_type as package_type,"+
									"zss_task_name as originating_task,'' as zss_task_progress,zst_started_on ";	
	private static final String FROM_CLAUSE_1 = " FROM ajwf_user_action_audit useraudit,  ajwf_issue_folder issuefolder";
	private static final String FROM_CLAUSE_2 = " FROM ajwf_int_system_audit intaudit,  ajwf_issue_folder issuefolder";
	private static final String WHERE_CLAUSE_1 =
	" WHERE useraudit.zss_object_name = issuefolder.object_name and zss_task_progress in ('Ready','In Progress') ";
	/**
	 * A system audit counts as open while its completion date is the null date.
	 */
	private static final String WHERE_CLAUSE_2 =
	" WHERE intaudit.zss_object_name = issuefolder.object_name and zst_completed_on is nulldate";
	
	private static final String ADDITIONAL_WHERE_CLAUSE = "";
	/**
	 * Sorts the union by its fifth column, stage_received_date, which also sets the order in which
	 * issues appear in the result.
	 */
	private static final String ORDER_BY_CLAUSE_1 = " ORDER BY 5";
	
	/**
	 * Used as the performer when a row's performer value is null, empty or blank, for example a
	 * task nobody has acquired.
	 */
	private static final String DORMANT = "Dormant";

	@Override
	public ArticleSearchResultLists execute(IDfSession session, IssueSearchInput inputs) throws Exception {
		
		LOGGER.debug("Issue Search Inputs : " +inputs);
		
		try {
			String dql = buildQuery(inputs);
			
			LOGGER.debug("Dql : " +dql);
			
			return processSearchResult(dql, session);
		} catch (Exception e) {
			LOGGER.error("Error occured while searching Issue ");
			// Any failure, whether building the query or running it, is logged and rethrown
			// unchecked with the cause attached.
			throw new RuntimeException(e);
		}
	}
	
	private ArticleSearchResultLists processSearchResult(String dql, IDfSession session) throws DfException {
		
		StringTable table = new DMSession(session).query(dql);
		
		ArticleSearchResultLists result = new ArticleSearchResultLists();
		
		// Keyed by issue id; insertion order keeps issues in the order of their first row, so the
		// date sort survives grouping.
		LinkedHashMap<String, IssueSearchOutput> mapIssueDetails = new LinkedHashMap<String, IssueSearchOutput>();
		
		// Columns are found by the alias names in the select lists, so renaming an alias there
		// breaks the lookups below.
		Map<String, Integer> columnIndexs = new HashMap<String, Integer>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			columnIndexs.put(table.getColumnName(i), i);
		}
		
		for (int i = 0; i < table.getRowCount(); i++) {
			StringTable.Row row = table.getRow(i);
			
			IssueSearchOutput issueSearchOutput = populateDataForRow(row, columnIndexs, mapIssueDetails);
			// Putting an issue that is already present again keeps its original position in the
			// LinkedHashMap.
			mapIssueDetails.put(issueSearchOutput.getObjectId(), issueSearchOutput);		
		}
		
		List<IssueSearchOutput> output = new ArrayList<IssueSearchOutput>();
		for (Iterator<IssueSearchOutput> values = mapIssueDetails.values().iterator(); values.hasNext();) {
			output.add(values.next());
		}
		
		result.setLstResultIssue(output);
		
		return result;
	}

	private IssueSearchOutput populateDataForRow(StringTable.Row row,
			Map<String, Integer> columnIndexs,
			LinkedHashMap<String, IssueSearchOutput> mapIssueDetails) {
		
		String strIssueObjectId = row.getValue(columnIndexs.get("issue_id"));
		IssueSearchOutput issueSearchOutput = null;
		// The first row for an issue creates its output with id, name and received date; later
		// rows reuse that object, so only its lists grow.
		if (mapIssueDetails.get(strIssueObjectId) != null) {
			issueSearchOutput = mapIssueDetails.get(strIssueObjectId);	
		} else {
			// A received date that comes back as the text nulldate is stored as an empty string.
			issueSearchOutput = new IssueSearchOutput(strIssueObjectId, row.getValue(columnIndexs.get("issue_name")),
					("nulldate".equals(row.getValue(columnIndexs.get("stage_received_date")))) ? "" : row.getValue(columnIndexs.get("stage_received_date")));
		}
		
		/**
		 * Wrapping the values in issue result into a different string objects for the performers, task names and additional info
		 * 
		 * For each tasks, the additional info object will contain the originating tasks and package type value, and 
		 * the performers object will contain the performers of each task.  
		 */
		String strTaskNames = "".equals(issueSearchOutput.getTaskNames()) ? row.getValue(columnIndexs.get("department")) : issueSearchOutput.getTaskNames()+DATA_SPLITTER+row.getValue(columnIndexs.get("department"));
		String additionalInfos = issueSearchOutput.getAdditinalInfo();
		String additionalInfo = getadditionalInfo(row.getValue(columnIndexs.get("originating_task")), row.getValue(columnIndexs.get("package_type")));
		additionalInfos = StringHelper.isNullEmptyOrBlank(additionalInfos) ? additionalInfo : additionalInfos+DATA_SPLITTER+additionalInfo;
		
		// Example: if a user row (department Edit, blank performer, package_type '') comes before
		// a system row (department SysA, performer NA, originating task Edit, package_type P), the
		// issue ends with task names "Edit<br><br>SysA", performers "Dormant<br><br>NA" and
		// additional info "NA<br><br>Edit[P]".
		String strAcquiredBy = StringHelper.isNullEmptyOrBlank(row.getValue(columnIndexs.get("performer"))) ? DORMANT : row.getValue(columnIndexs.get("performer"));
		String strPerformers = "".equals(issueSearchOutput.getPerformers()) ? strAcquiredBy : issueSearchOutput.getPerformers()+DATA_SPLITTER+strAcquiredBy;
		
		issueSearchOutput.setTaskNames(strTaskNames);
		issueSearchOutput.setAdditinalInfo(additionalInfos);
		issueSearchOutput.setPerformers(strPerformers);
		return issueSearchOutput;
	}

	/**
	 * An empty package type, as on every user-audit row, gives NA; otherwise the task name is
	 * followed by the package type in square brackets, so Edit and P give Edit[P].
	 */
	private String getadditionalInfo(String task, String packageType) {
		if ("".equals(packageType)) {
			return NA;
		}
		return task + "["+packageType+"]";
	}

	private String buildQuery(IssueSearchInput inputs) {
		// The filter text is appended to both branches, so the two halves of the union are
		// narrowed alike.
		String dql = DQL_SELECT_1 + FROM_CLAUSE_1 + WHERE_CLAUSE_1 ;
		if (!"".equals(getAdditionalWhereClause(inputs))) {
			dql = dql + getAdditionalWhereClause(inputs);
		}
		
		dql = dql + " UNION "+DQL_SELECT_2 + FROM_CLAUSE_2 + WHERE_CLAUSE_2;
		if (!"".equals(getAdditionalWhereClause(inputs))) {
			dql = dql + getAdditionalWhereClause(inputs);
		}
		
		dql = dql + ORDER_BY_CLAUSE_1;
		
		return dql;
	}
	
	/**
	 * Builds the optional filter appended after each WHERE clause; each condition starts with "
	 * and", and the returned text always begins with a space.
	 */
	public String getAdditionalWhereClause(IssueSearchInput inputs) {
		
		String additionWhereClause = ADDITIONAL_WHERE_CLAUSE;
		
		// Single quotes in the name are doubled, so a'b becomes the DQL literal '%a''b%', matching
		// it anywhere in the object name.
		if (!StringHelper.isNullEmptyOrBlank(inputs.getIssueName())) {
			//Partial information of ai Id should also be included in search result. 
			 additionWhereClause = additionWhereClause + " and (zss_object_name like '%"+inputs.getIssueName().replace("'", "''")+"%')";
		}
		
		// Uses the same MM/dd/yyyy pattern that is passed to the DQL date() calls below, so both
		// sides read the date the same way.
		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		// The filter covers one whole day: creation dates from the start of the chosen day up to,
		// but not including, the start of the next, via the +1 day offset.
		if (inputs.getStageReceivedDate() != null && !StringHelper.isNullEmptyOrBlank(inputs.getStageReceivedDate().toString())) {
			final String formatedStageReceivedDate = format.format(inputs.getStageReceivedDate());
			LOGGER.debug("Formated Stage Received Date : " +formatedStageReceivedDate);
		 	additionWhereClause = additionWhereClause + " and issuefolder.r_creation_date >= date('"+ formatedStageReceivedDate+"','MM/dd/yyyy')"
		 				+ " and issuefolder.r_creation_date < date('"+ formatedStageReceivedDate+"','MM/dd/yyyy')+1";
		}
		
		 return " "+additionWhereClause;
	}
	
	private static String NA = "NA"; //Not Applicable for Fields i.e. Additional Info, etc.
}
