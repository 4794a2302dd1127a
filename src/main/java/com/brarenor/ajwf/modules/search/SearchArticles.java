/*
 * Runs an article search over the search view joined with the article folder table, and folds its
 * rows into one output per article. execute builds the DQL from the input filters, and
 * processSearchResult runs it through DMSession and walks the rows in query order.
 * populateDataForRow merges rows that share an article object id: the first row creates the
 * output, and later rows append their task values after a <br><br> separator. Articles keep the
 * order in which they first appear, and the total count is the number of distinct articles.
 */
package com.brarenor.ajwf.modules.search;

import com.documentum.fc.client.IDfSession;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.audits.TaskProgress;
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

public class SearchArticles implements
		ModuleAction<ArticleSearchInput, ArticleSearchResultLists> {

	private static Logger LOGGER = new Logger(SearchArticles.class);
	/**
	 * Separates per-row entries within one joined output field.
	 */
	private static final String DATA_SPLITTER = "<br><br>";

	/**
	 * Values are looked up by column name, so every column that populateDataForRow reads must be
	 * selected here.
	 */
	private static final String DQL_SELECT = "SELECT aud_id,article_creation_date ,article_obj_id,"
			+ "article_stage,task_name,package_type,originating_task,dept_received_date,"
			+ "object_name,performer,revision_counter,stage_received_date,task_progress,"
			+ "task_submit_action,zst_completed_on,origin";
	private static final String FROM_CLAUSE = " FROM dm_dbo.vw_rt_article_search,ajwf_article_folder article ";
	private static final String WHERE_CLAUSE = " WHERE article_obj_id = article.r_object_id ";
	/**
	 * Sets the order in which rows are seen, and so the order of appended entries and of articles
	 * in the result.
	 */
	private static final String ORDER_BY_CLAUSE = " ORDER BY stage_received_date,task_name,task_progress";
	/**
	 * Shown in place of a performer when a row has none.
	 */
	private static final String DORMANT = "Dormant";

	@Override
	public ArticleSearchResultLists execute(IDfSession session,
			ArticleSearchInput inputs) throws Exception {
		LOGGER.debug("Article Search Inputs : " + inputs);

		// Any failure is logged and rethrown wrapped in a RuntimeException.
		try {
			String dql = buildQuery(inputs);
			LOGGER.debug("Dql : " + dql);
			return processSearchResult(dql, session);
		} catch (Exception e) {
			LOGGER.error("Error occured while searching article ");
			throw new RuntimeException(e);
		}
	}

	private ArticleSearchResultLists processSearchResult(String dql,
			IDfSession session) throws DfException {
		StringTable table = new DMSession(session).query(dql);
		ArticleSearchResultLists result = new ArticleSearchResultLists();

		// A LinkedHashMap keeps insertion order, and putting an existing key again does not move
		// it, so articles stay in first-seen order.
		LinkedHashMap<String, ArticleSearchOutput> mapArticleDetails = new LinkedHashMap<String, ArticleSearchOutput>();
		// Maps each column name to its position, so rows are read by name whatever the column
		// order.
		Map<String, Integer> columnIndexs = new HashMap<String, Integer>();
		for (int i = 0; i < table.getColumnCount(); i++) {
			columnIndexs.put(table.getColumnName(i), i);
		}

		for (int i = 0; i < table.getRowCount(); i++) {
			StringTable.Row row = table.getRow(i);
			ArticleSearchOutput articleSearchOutput = populateDataForRow(row,
					columnIndexs, mapArticleDetails);

			mapArticleDetails.put(articleSearchOutput.getObjectId(),
					articleSearchOutput);
		}
		List<ArticleSearchOutput> output = new ArrayList<ArticleSearchOutput>();
		Iterator<ArticleSearchOutput> values = mapArticleDetails.values()
				.iterator();
		while (values.hasNext()) {
			output.add(values.next());
		}

		result.setLstResult(output);
		// Counts distinct articles, not rows: for example, three rows over two article ids give a
		// count of two.
		result.setTotalResultCount(output.size());

		return result;
	}

	private ArticleSearchOutput populateDataForRow(StringTable.Row row,
			Map<String, Integer> columnIndexs,
			LinkedHashMap<String, ArticleSearchOutput> mapArticleDetails) {
		// create object only for that unique article
		String strArticleObjectId = row.getValue(columnIndexs
				.get("article_obj_id"));
		ArticleSearchOutput articleSearchOutput = null;
		// Reuses the output built from an earlier row of the same article. Otherwise it builds a
		// new one from this row's article columns and maps the nulldate marker to an empty stage
		// date.
		if (mapArticleDetails.get(strArticleObjectId) != null) {
			articleSearchOutput = mapArticleDetails.get(strArticleObjectId);
		} else {
			articleSearchOutput = new ArticleSearchOutput(strArticleObjectId,
					row.getValue(columnIndexs.get("object_name")),
					row.getValue(columnIndexs.get("article_stage")),
					row.getValue(columnIndexs.get("revision_counter")),
					"nulldate".equals(row.getValue(columnIndexs
							.get("stage_received_date"))) ? "" : row.getValue(
							columnIndexs.get("stage_received_date"))

			);
		}

		// Only the article's first row goes in without a separator, so a later row after an empty
		// task name is still appended after one and positions stay aligned across the joined fields.
		boolean firstRow = mapArticleDetails.get(strArticleObjectId) == null;
		// Example: rows with task names A and then B give A<br><br>B.
		String strTaskNames = firstRow ? row
				.getValue(columnIndexs.get("task_name")) : articleSearchOutput
				.getTaskNames() + DATA_SPLITTER
				+ row.getValue(columnIndexs.get("task_name"));

		String additionalInfos = articleSearchOutput.getAdditinalInfo();

		String additionalInfo = getadditionalInfo(
				row.getValue(columnIndexs.get("origin")),
				row.getValue(columnIndexs.get("originating_task")),
				row.getValue(columnIndexs.get("package_type")));

		// A blank existing value starts the list; otherwise the new entry follows a separator.
		additionalInfos = StringHelper.isNullEmptyOrBlank(additionalInfos) ? additionalInfo
				: additionalInfos + DATA_SPLITTER + additionalInfo;

		// A null, empty or blank performer becomes Dormant, so each row adds a non-empty performer
		// entry.
		String strAcquiredBy = StringHelper.isNullEmptyOrBlank(row.getValue(columnIndexs
				.get("performer"))) ? DORMANT : row.getValue(columnIndexs
				.get("performer"));

		String strPerformers = "".equals(articleSearchOutput.getPerformers()) ? strAcquiredBy
				: articleSearchOutput.getPerformers() + DATA_SPLITTER
						+ strAcquiredBy;

		// The nulldate marker is shown as NA.
		String strTaskReceivedDate = "nulldate".equals(row.getValue(columnIndexs
				.get("dept_received_date"))) ? NA : row.getValue(columnIndexs
				.get("dept_received_date"));

		String strTaskReceivedDates = "".equals(articleSearchOutput
				.getTaskReceivedDate()) ? strTaskReceivedDate
				: articleSearchOutput.getTaskReceivedDate() + DATA_SPLITTER
						+ strTaskReceivedDate;

		String strTaskProgress = firstRow ? row.getValue(columnIndexs
				.get("task_progress")) : articleSearchOutput.getTaskProgress()
				+ DATA_SPLITTER + row.getValue(columnIndexs.get("task_progress"));
		// Every joined field is written back to the same object, which the caller then stores
		// under the article id.
		articleSearchOutput.setTaskProgress(strTaskProgress);
		articleSearchOutput.setTaskNames(strTaskNames);
		articleSearchOutput.setAdditinalInfo(additionalInfos);
		articleSearchOutput.setPerformers(strPerformers);
		articleSearchOutput.setTaskReceivedDate(strTaskReceivedDates);
		return articleSearchOutput;
	}

	/**
	 * Example: origin USER gives NA. Any other origin, null included, with originating task T and
	 * package type P gives T[P].
	 */
	private String getadditionalInfo(String origin, String task,
			String packageType) {
		if ("USER".equals(origin)) {
			return NA;
		}
		return task + "[" + packageType + "]";
	}

	private String buildQuery(ArticleSearchInput inputs) {
		return DQL_SELECT + FROM_CLAUSE + this.getWhereClause(inputs)
				+ ORDER_BY_CLAUSE;
	}

	// doubles single quotes so input stays inside a DQL string literal
	private static String escapeQuotes(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Starts from the join condition and appends one and-condition for each filter that is set,
	 * escaping quotes in text values placed inside literals.
	 */
	public String getWhereClause(ArticleSearchInput inputs) {
		String additionWhereClause = "";

		// Substring match: ab matches any name that contains ab.
		if (!StringHelper.isNullEmptyOrBlank(inputs.getArticleName())) {
			additionWhereClause += " and (object_name like " + "'" + "%"
					+ escapeQuotes(inputs.getArticleName()) + "%" + "'" + ")";
		}
		if (!StringHelper.isNullEmptyOrBlank(inputs.getArticleStage())) {
			additionWhereClause += " and (article_stage = " + "'"
					+ escapeQuotes(inputs.getArticleStage()) + "'" + ") ";
		}

		SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
		if (inputs.getStageReceivedDate() != null
				&& !StringHelper.isNullEmptyOrBlank(inputs.getStageReceivedDate().toString())) {
			String formatedStageReceivedDate = format.format(inputs
					.getStageReceivedDate());
			LOGGER.debug("Formated Stage Received Date : "
					+ formatedStageReceivedDate);
			// Bounds stage_received_date from the given day, inclusive, up to date(...)+1,
			// exclusive; the department date filter below uses the same pair of bounds.
			additionWhereClause += " and stage_received_date >= date('"
					+ formatedStageReceivedDate
					+ "','MM/dd/yyyy')"
					+ " and stage_received_date < date('"
					+ formatedStageReceivedDate
					+ "','MM/dd/yyyy')+1" ;

		}

		if (inputs.getDepartmentReceivedDate() != null
				&& !StringHelper.isNullEmptyOrBlank(inputs.getDepartmentReceivedDate()
						.toString())) {
			String formatedDeptReceivedDate = format.format(inputs
					.getDepartmentReceivedDate());
			LOGGER.debug("Formated Department Received Date : "
					+ formatedDeptReceivedDate);
			additionWhereClause += " and dept_received_date >= date('"
					+ formatedDeptReceivedDate
					+ "','MM/dd/yyyy')"
					+ " and dept_received_date < date('"
					+ formatedDeptReceivedDate
					+ "','MM/dd/yyyy')+1 ";
		}
		// Matches the department value exactly against task_name.
		if (!StringHelper.isNullEmptyOrBlank(inputs.getDepartment())) {
			additionWhereClause += " and task_name=" + "'"
					+ escapeQuotes(inputs.getDepartment()) + "'";
		}

		// With no task state given, only in-progress or ready tasks, plus completed DELIVERY
		// packages, are returned.
		if (!StringHelper.isNullEmptyOrBlank(inputs.getTaskState())) {
			additionWhereClause += " and task_progress=" + "'"
					+ escapeQuotes(inputs.getTaskState()) + "'";
		} else {
			additionWhereClause += " and (task_progress=" + "'"
					+ TaskProgress.IN_PROGRESS.getTaskProgress() + "'";
			additionWhereClause += " or task_progress=" + "'"
					+ TaskProgress.READY.getTaskProgress()
					+ "' or (task_progress ='Completed' and package_type='DELIVERY')" + ")";
		}

		return WHERE_CLAUSE + " " + additionWhereClause;
	}

	/**
	 * Text shown for user-originated extra info and for missing department received dates.
	 */
	private static String NA = "NA";
}
