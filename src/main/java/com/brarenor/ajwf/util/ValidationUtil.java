package com.brarenor.ajwf.util;

import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.DfSingleDocbaseModule;
import com.documentum.fc.client.IDfCollection;
import com.documentum.fc.client.IDfQuery;
import com.documentum.fc.common.DfException;
import com.brarenor.ajwf.commons.logger.Logger;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

public class ValidationUtil extends DfSingleDocbaseModule {

	private static final Logger LOGGER = new Logger(ValidationUtil.class);

	/**
	 * This method decides whether the submit to APageX button is disabled, based on the life cycle stage,
	 * the breez error articles, the advertisement action counts and the imported articles.
	 *
	 * @param lifeCycleStage
	 *            life cycle stage
	 * @param breezErrArticles
	 *            breez error articles
	 * @param outTotalActions
	 *            total advertisement actions
	 * @param outDoneActions
	 *            completed advertisement actions
	 * @param jobsheetAdvCount
	 *            jobsheet advertisement count
	 * @param advimportCount
	 *            advimport count
	 * @param apageGroupImpCnt
	 *            import apageX group count
	 * @param articleImported
	 *            Imported articles to apageX when process failed breezerr
	 * @param advFolderId
	 *            folder id of Advertisement folder
	 * @param queueItemId
	 *            queue item id related to the workflow object
	 * @return true if the submit to APageX button is to be disabled
	 * @throws DfException
	 *             if the advertisement query fails
	 */
	public boolean disableApageSubmitButton(final String lifeCycleStage, final String breezErrArticles, final int outTotalActions, final int outDoneActions,
			final int jobsheetAdvCount, final int advimportCount, final int apageGroupImpCnt, final String articleImported, final String advFolderId,
			final String queueItemId) throws DfException {
		LOGGER.info("Input values, lifeCycleStage :" + lifeCycleStage + ", breezErrArticles :" + breezErrArticles + ", outTotalActions :" + outTotalActions
				+ ", outDoneActions :" + outDoneActions + ", jobsheetAdvCount :" + jobsheetAdvCount + ", advimportCount :" + advimportCount + ", apageGroupImpCnt :"
				+ apageGroupImpCnt + ", articleImported :" + articleImported + ", advFolderId :" + advFolderId + ", queueItemId :" + queueItemId);
		final String kCommaSeparator = ",";

		final String advItemType = "'AdvertisementPrintPDF', 'AdvertisementIndd', 'AdvertisementPrintPDFPitStop'";

		try {
			if (StringUtils.isEmpty(breezErrArticles)) {
				if ("Fresh".equals(lifeCycleStage)) {
					// Fresh stage: the button is enabled only when at least one action exists, all
					// actions are done, and either no jobsheet adverts exist or every one has been
					// imported.
					if (outTotalActions != 0 && outDoneActions == outTotalActions && (jobsheetAdvCount <= 0 || advimportCount == jobsheetAdvCount)) {
						return false;
					} else {
						return true;
					}
				} else if ("Rejected".equals(lifeCycleStage)) {
					// Every group import is expected to take three done actions, e.g. 6 done
					// actions need 2 group imports; dividing by 3.0 keeps 7 done actions from
					// matching 2.
					if (outDoneActions > 0 && outDoneActions / 3.0 != apageGroupImpCnt) {
						return true;
					} else {
						// A rejected item can be resubmitted only if an advertisement changed
						// after the queue item was sent, or some article was reimported.
						if (checkIfAdvertismentModified(advFolderId, advItemType, queueItemId) || !StringUtils.isEmpty(articleImported)) {
							return false;
						} else {
							return true;
						}
					}
				} else {
					// Any other stage, including a null stage, leaves the button enabled.
					return false;
				}
			} else {
				if (outDoneActions > 0 && outDoneActions / 3.0 != apageGroupImpCnt) {
					return true;
				} else {
					// With breez errors, every erroneous article must appear in the imported list.
					// Whitespace is removed before splitting, so "A, B" and "A,B" compare equal.
					if (StringUtils.isEmpty(articleImported)
							|| (!StringUtils.isEmpty(articleImported)
									&& !Arrays.asList(StringUtils.deleteWhitespace(articleImported).split(kCommaSeparator))
											.containsAll(Arrays.asList(StringUtils.deleteWhitespace(breezErrArticles).split(kCommaSeparator))))) {
						return true;
					} else {
						if (jobsheetAdvCount > 0 && advimportCount != jobsheetAdvCount) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		} catch (Exception ex) {
			LOGGER.error("Error : In " + "disableApageSubmitButton :" + ex.getMessage());
			ex.printStackTrace();
			// Rethrowing Exception from here compiles because the try block throws only
			// DfException and unchecked exceptions.
			throw ex;

		}
	}

	/**
	 * This method checks whether any advertisement of the given item types in the folder was modified after the
	 * queue item was sent. If none was modified, the method returns false.
	 *
	 * @param advFolderId
	 *            the object id of the advertisement folder.
	 * @param itemTypes
	 *            the quoted, comma separated item types of the advertisements.
	 * @param queueItemId
	 *            the object id of the queue item whose sent date is compared.
	 */

	private boolean checkIfAdvertismentModified(final String advFolderId, final String itemTypes, final String queueItemId) throws DfException {
		IDfQuery actionItemQry = new DfQuery();
		IDfCollection collection = null;
		boolean isAdvModified = false;
		// itemTypes is inserted without escaping, so it must already be a quoted list like
		// advItemType; the two ids are escaped by doubling quotes.
		String dql = "select count(r_object_id) as file_count from ajwf_workitem WHERE any i_folder_id = '" + advFolderId.replace("'", "''") + "' AND item_type IN (" + itemTypes + ") "
				+ "and r_modify_date > (select date_sent from dmi_queue_item  where r_object_id = '" + queueItemId.replace("'", "''") + "');";
		LOGGER.info(dql);
		try {
			actionItemQry.setDQL(dql);
			collection = actionItemQry.execute(this.getSession(), IDfQuery.DF_READ_QUERY);

			// A count query returns one row; any count above zero marks the advertisements as
			// modified.
			while (collection.next()) {
				final int fileCount = collection.getInt("file_count");
				if (fileCount > 0) {
					isAdvModified = true;
				}
			}
		} catch (DfException df) {
			LOGGER.error("Error : In checkIfAdvertismentModified, " + df.getStackTraceAsString());
			throw df;
		} finally {
			if (null != collection && collection.getState() != IDfCollection.DF_CLOSED_STATE) {
				collection.close();
			}
		}
		LOGGER.debug("return value :" + isAdvModified);
		return isAdvModified;
	}
}
