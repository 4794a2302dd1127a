/*
 * Drives ImportImages on zip workitems placed in the temp folder, for an article seeded by
 * GraphicsFixture. The tests cover several cases: a web import followed by print imports, where
 * one differing extension fails and a matching set succeeds; an unknown archive; broken figure
 * sequences; and failures after validation. Every failure is expected in the result's status and
 * message, not as an exception.
 */
package com.brarenor.ajwf.images;

import static com.brarenor.ajwf.TestRepository.column;
import static com.brarenor.ajwf.TestRepository.dql;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.RandomAccessFile;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.GraphicsFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.TestZip;

class ImportImagesTest {

	/**
	 * Eleven figures, with Fig2 split into parts a and b and Fig10 listed before Fig3. The print
	 * test replaces the last entry, Fig9.tif, at index 10.
	 */
	private static final String[] FIGURES = { "Fig1.tif", "Fig2a.tif", "Fig2b.tif", "Fig10.tif", "Fig3.tif", "Fig4.tif", "Fig5.tif",
			"Fig6.tif", "Fig7.tif", "Fig8.tif", "Fig9.tif" };

	private static ImageProcessingResult importImages(String articleId, String archive, String itemType) throws Exception {
		return TestRepository.module(ImportImages.class).importImages(articleId, archive, itemType, false);
	}

	/**
	 * Creates an image workitem named after the archive, holding a zip of the given entry names,
	 * so importImages can find it by that name.
	 */
	private static void archive(String name, String... entries) throws Exception {
		dql("create ajwf_image_workitem object set object_name = '" + name + "', link '/ACDC Support Objects/Temp', setfile '"
				+ TestZip.of(entries) + "'");
	}

	@Test
	void importsWebImagesAndThenPrintImages() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		// Fig10 must sort after Fig9 for the sequence check to pass.
		archive("web.zip", FIGURES);

		ImageProcessingResult web = importImages(f.articleId, "web.zip", "WebImage");

		assertEquals("Success", web.getProcessingStatus(), web.getStrErrorMessage());
		assertEquals(Arrays.asList("Fig1", "Fig2a"), column("select title from ajwf_image_workitem where item_type = 'WebImage' "
				+ "and folder('" + GraphicsFixture.GRAPHICS + "/Web') and object_name in ('12345_2020_678_Fig1_HTML.tif', "
				+ "'12345_2020_678_Fig2a_HTML.tif') order by title"));
		// The web archive object is gone after a successful import.
		assertEquals(Arrays.asList("0"), column("select count(*) as cnt from ajwf_image_workitem where object_name = 'web.zip'"));

		// Copies the array so FIGURES stays intact for print2.zip below.
		String[] otherExtension = FIGURES.clone();
		otherExtension[10] = "Fig9.eps";
		archive("print.zip", otherExtension);
		ImageProcessingResult print = importImages(f.articleId, "print.zip", "PrintImage");

		assertEquals("Failed", print.getProcessingStatus());
		assertEquals("Extension is different for Fig9 in imported Print images ", print.getStrErrorMessage());

		archive("print2.zip", FIGURES);
		print = importImages(f.articleId, "print2.zip", "PrintImage");
		assertEquals("Success", print.getProcessingStatus(), print.getStrErrorMessage());
		assertEquals(Arrays.asList("11"), column("select count(*) as cnt from ajwf_image_workitem where item_type = 'PrintImage' "
				+ "and folder('" + GraphicsFixture.GRAPHICS + "/Print')"));
	}

	@Test
	void unknownArchiveFails() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();

		ImageProcessingResult result = importImages(f.articleId, "no_such_archive", "WebImage");

		assertEquals("Failed", result.getProcessingStatus());
		assertEquals("Zip archive object does not exist with name no_such_archive", result.getStrErrorMessage());
	}

	@Test
	void aBrokenSequenceIsRejected() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		// Fig3 before Fig2a breaks the order, and Fig2a without Fig2b is a lone part. The expected
		// message joins both errors with a bar.
		archive("web.zip", "Fig1.tif", "Fig3.tif", "Fig2a.tif");

		ImageProcessingResult result = importImages(f.articleId, "web.zip", "WebImage");

		assertEquals("Failed", result.getProcessingStatus());
		assertEquals("Fig3.tif - sequence invalid |Only one part of image Fig2a not allowed", result.getStrErrorMessage());
		assertEquals(Arrays.asList("0"), column("select count(*) as cnt from ajwf_image_workitem where item_type = 'WebImage'"));

		// Fig2 is missing here, so both parts of Fig3 are flagged.
		archive("gap.zip", "Fig1.tif", "Fig3a.tif", "Fig3b.tif");
		result = importImages(f.articleId, "gap.zip", "WebImage");
		assertEquals("Fig3a.tif - sequence invalid |Fig3b.tif - sequence invalid |", result.getStrErrorMessage());
	}

	@Test
	void failuresAfterValidationAreReported() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		// An article folder made directly rather than through GraphicsFixture, so validation
		// passes and the import fails afterwards.
		String article = dql("create ajwf_article_folder object set object_name = 'No Graphics', set article_stage = 'PrepareContent', "
				+ "link '/Graphics Tests'");
		archive("web.zip", "Fig1.tif", "Fig2.tif");

		ImageProcessingResult result = importImages(article, "web.zip", "WebImage");

		assertEquals("Failed", result.getProcessingStatus());
		assertEquals("image import process failed", result.getStrErrorMessage());

		String zip = TestZip.of("Fig1.tif", "Fig2.tif");
		// In the first local file header, the little-endian two-byte values at offsets 26 and 28
		// are the name and extra field lengths. Entry data begins after the 30-byte header plus
		// both; for example, the 8-byte name Fig1.tif with no extra field puts it at 38.
		try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
			file.seek(26);
			int name = file.read() | file.read() << 8, extra = file.read() | file.read() << 8;
			file.seek(30 + name + extra);
			file.write(0xFF); // the first entry's data now starts with an invalid deflate block
		}
		dql("create ajwf_image_workitem object set object_name = 'broken.zip', link '/ACDC Support Objects/Temp', setfile '" + zip + "'");
		result = importImages(f.articleId, "broken.zip", "WebImage");
		assertEquals(" Error occured while extracting contents from image", result.getStrErrorMessage());
	}
}
