/*
 * Checks the jobsheet updates of a seeded article. Before each test a repository, an article and
 * the module are set up; each test calls one update, loads the id it returns, checks that the id
 * is a new CURRENT version and not the seeded jobsheet, then reads values back from the stored XML
 * and from the attributes. The ESM update must return the seeded id unchanged when the value does
 * not differ. The no-files test also covers a jobsheet already locked by the user and checks that
 * the module holds no session afterwards.
 */
package com.brarenor.ajwf.modules.updatejobsheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.commons.xml.DOMHelper;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;
import com.documentum.fc.common.IDfId;

class UpdateJobSheetXMLTest {

	/**
	 * Reassigned by seed before every test, together with the two fields below.
	 */
	private IDfSession session;
	private ArticleFixture article;
	private UpdateJobSheetXML module;

	@BeforeEach
	void seed() throws Exception {
		session = TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(UpdateJobSheetXML.class);
	}

	/**
	 * Loads the returned version and asserts that it is not the seeded jobsheet and carries the
	 * CURRENT label, so an update must check in a new version instead of changing the seeded
	 * object in place.
	 */
	private IDfSysObject current(IDfId id) throws Exception {
		IDfSysObject version = (IDfSysObject) session.getObject(id);
		assertNotEquals(article.jobsheetId, id.getId());
		// The version labels are joined with spaces, so one contains check covers every value of
		// the repeating attribute.
		assertTrue(version.getAllRepeatingStrings("r_version_label", " ").contains("CURRENT"));
		return version;
	}

	/**
	 * Parses the stored content and returns the text of the first node the path selects; for an
	 * attribute path this is the attribute's value.
	 */
	private String xpath(IDfSysObject jobsheet, String xpath) throws Exception {
		Document document = DOMHelper.parse(jobsheet.getContent());
		return new DOMHelper(document).selectSingleNode(xpath).getTextContent();
	}

	@Test
	void copyrightYearGoesIntoXmlAndAttributeOfANewCurrentVersion() throws Exception {
		IDfSysObject js = current(module.updateJobSheetXMLWithCopyrightYear(article.jobsheetId));
		// The expected year is the current calendar year at the time the test runs.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		assertEquals(year, xpath(js, "//ArticleInfo/ArticleCopyright/CopyrightYear"));
		assertEquals(year, js.getString("article_copyright_year"));
	}

	@Test
	void languageGoesIntoArticleInfoTitleAndAttributes() throws Exception {
		IDfSysObject js = current(module.updateJobSheetXMLForLanguage(article.jobsheetId, "De"));
		assertEquals("De", xpath(js, "//ArticleInfo/@Language"));
		assertEquals("De", xpath(js, "//ArticleInfo/ArticleTitle/@Language"));
		assertEquals("De", js.getString("article_language"));
		assertEquals("De", js.getString("article_title_language"));
	}

	@Test
	void containsEsmChangesOnlyWhenDifferent() throws Exception {
		// With "no" the module returns the seeded id itself, so no version is made; "Yes" then
		// must produce a new CURRENT version.
		assertEquals(article.jobsheetId, module.updateJobSheetXMLForESM(article.jobsheetId, "no").getId());
		IDfSysObject js = current(module.updateJobSheetXMLForESM(article.jobsheetId, "Yes"));
		assertEquals("Yes", xpath(js, "//ArticleInfo/@ContainsESM"));
		assertEquals("Yes", js.getString("article_contains_esm"));
	}

	@Test
	void receiptBecomesTheNoFilesReason() throws Exception {
		// This method takes an id and returns the new version's id as a string, so the result is
		// wrapped in DfId again.
		IDfSysObject js = current(new DfId(module.updateJobSheetXML(new DfId(article.jobsheetId), "Publisher sends no files")));
		assertEquals("Publisher sends no files", xpath(js, "//FullServiceVendor/FilesToPublisher/NoFiles/@Reason"));
		// A jobsheet left checked out by the same user gets its receipt too.
		TestRepository.dql("update ajwf_jobsheet object set r_lock_owner = 'dmadmin' where r_object_id = '" + js.getObjectId().getId() + "'");
		js = (IDfSysObject) session.getObject(new DfId(module.updateJobSheetXML(js.getObjectId(), "Files follow later")));
		assertEquals("Files follow later", xpath(js, "//FullServiceVendor/FilesToPublisher/NoFiles/@Reason"));
		// Neither call may leave a session held by the module.
		assertEquals(0, TestRepository.heldSessions(module));
	}

	@Test
	void nullJobsheetIdFails() {
		// A null jobsheet id fails with a runtime exception.
		assertThrows(RuntimeException.class, () -> module.updateJobSheetXMLWithCopyrightYear(null));
	}
}
