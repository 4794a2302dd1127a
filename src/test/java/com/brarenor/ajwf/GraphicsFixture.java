package com.brarenor.ajwf;

import static com.brarenor.ajwf.TestRepository.dql;

import com.documentum.fc.common.DfException;

/**
 * Seeds an article with its graphics folders as the image jobs find them:
 * /Graphics Tests/12345_2020_678_Article (article_stage PrepareContent) / Prepare Content (stage
 * folder) / Graphics (ajwf_graphics_wf) / Print and Web (ajwf_graphics_type_wf, article_id = the
 * article name).
 */
public final class GraphicsFixture {

	public static final String NAME = "12345_2020_678_Article";
	/**
	 * Print and Web are created inside this folder, and image() links its images into them by
	 * path.
	 */
	public static final String GRAPHICS = "/Graphics Tests/" + NAME + "/Prepare Content/Graphics";

	public String articleId;
	public String graphicsId;
	public String printId;
	public String webId;

	public static GraphicsFixture seed() throws DfException {
		GraphicsFixture f = new GraphicsFixture();
		// The cabinet must exist before the article folder can be linked into it.
		dql("create dm_cabinet object set object_name = 'Graphics Tests'");
		f.articleId = dql("create ajwf_article_folder object set object_name = '" + NAME + "', set article_stage = 'PrepareContent', "
				+ "link '/Graphics Tests'");
		dql("create ajwf_stage_folder object set object_name = 'Prepare Content', set stage_name = 'PrepareContent', "
				+ "set folder_type = 'stage_folder', link '/Graphics Tests/" + NAME + "'");
		f.graphicsId = dql("create ajwf_graphics_wf object set object_name = 'Graphics', set folder_type = 'graphics', "
				+ "link '/Graphics Tests/" + NAME + "/Prepare Content'");
		f.printId = dql("create ajwf_graphics_type_wf object set object_name = 'Print', set folder_type = 'print', "
				+ "set article_id = '" + NAME + "', link '" + GRAPHICS + "'");
		f.webId = dql("create ajwf_graphics_type_wf object set object_name = 'Web', set folder_type = 'web', "
				+ "set article_id = '" + NAME + "', link '" + GRAPHICS + "'");
		return f;
	}

	/** A print and a web image with the title, as the graphics jobs name them. */
	public String[] image(String title) throws DfException {
		// Names follow 12345_2020_678_<title>_Print.tif, e.g. title Fig1 gives
		// 12345_2020_678_Fig1_Print.tif. The web image ends in _HTML.tif.
		String print = dql("create ajwf_image_workitem object set object_name = '12345_2020_678_" + title + "_Print.tif', "
				+ "set title = '" + title + "', set item_type = 'PrintImage', link '" + GRAPHICS + "/Print'");
		String web = dql("create ajwf_image_workitem object set object_name = '12345_2020_678_" + title + "_HTML.tif', "
				+ "set title = '" + title + "', set item_type = 'WebImage', link '" + GRAPHICS + "/Web'");
		// The print image's id comes first, then the web image's id.
		return new String[] { print, web };
	}
}
