package com.brarenor.ajwf;

import static com.brarenor.ajwf.TestRepository.dql;

import com.documentum.fc.common.DfException;

/**
 * Seeds an article as the jobs of the jobsheet, ESM, article XML, MathML and e-proofing modules find
 * it: /Journals/ABC_2024_123_Article (article_stage PerformProof) with the stage folders
 * "Prepare Content" and "Perform Proof", each with a "Work" folder; a jobsheet in the Perform Proof
 * stage folder, the article XML (XMLWithBody) and one ESM file in its Work folder. Contents come
 * from src/test/resources/ajwf-seed.
 */
public final class ArticleFixture {

	public static final String NAME = "ABC_2024_123_Article";
	public static final String PATH = "/Journals/" + NAME;
	public static final String SEED = "src/test/resources/ajwf-seed/";

	public String articleId;
	public String stage300Id;
	public String work300Id;
	public String jobsheetId;
	public String articleXmlId;
	public String esmId;

	/** Seeds the article into the current repository. */
	public static ArticleFixture seed() throws DfException {
		ArticleFixture f = new ArticleFixture();
		// The cabinet must exist first, because the article folder links to /Journals.
		dql("create dm_cabinet object set object_name = 'Journals'");
		// article_stage matches the Perform Proof folder's stage_name, not its object_name.
		f.articleId = dql("create ajwf_article_folder object set object_name = '" + NAME + "', set article_stage = 'PerformProof', "
				+ "set journal_id = 'ABC', set article_id = '123', set article_registration_year = '2024', link '/Journals'");
		dql("create ajwf_stage_folder object set object_name = 'Prepare Content', set stage_name = 'PrepareContent', "
				+ "set folder_type = 'stage_folder', link '" + PATH + "'");
		dql("create ajwf_work_folder object set object_name = 'Work', set folder_type = 'copy_editing', link '" + PATH + "/Prepare Content'");
		f.stage300Id = dql("create ajwf_stage_folder object set object_name = 'Perform Proof', set stage_name = 'PerformProof', "
				+ "set folder_type = 'stage_folder', link '" + PATH + "'");
		// Both stage folders hold a folder named Work, so only the full path tells the two apart.
		f.work300Id = dql("create ajwf_work_folder object set object_name = 'Work', set folder_type = 'perform_proof_work', link '"
				+ PATH + "/Perform Proof'");
		f.jobsheetId = dql("create ajwf_jobsheet object set object_name = 'ABC_2024_123_Jobsheet', set article_contains_esm = 'No', "
				+ "set article_language = 'En', set article_copyright_year = '2020', link '" + PATH + "/Perform Proof', setfile '" + SEED
				+ "jobsheet.xml'");
		f.articleXmlId = dql("create ajwf_workitem object set object_name = 'ABC_2024_123_article.xml', set item_type = 'XMLWithBody', "
				+ "link '" + PATH + "/Perform Proof/Work', setfile '" + SEED + "article.xml'");
		// The single ESM file is created with sequence_no 1 and action ADD.
		f.esmId = dql("create ajwf_workitem object set object_name = 'ABC_2024_123_Article_ESM1.txt', set item_type = 'ESMFile', "
				+ "set sequence_no = 1, set action = 'ADD', link '" + PATH + "/Perform Proof/Work', setfile '" + SEED + "esm1.txt'");
		// Only the ids the tests use are kept. The Prepare Content folders' ids are not kept.
		return f;
	}
}
