/*
 * Tests EsmFilesModule on a seeded article whose only ESM workitem is ESM1.txt. Helpers write an
 * upload zip into the staging folder, a tiny YUV4MPEG2 video, and extra ESM workitems in the
 * Perform Proof work folder. The tests cover bulk upload numbering, rejection of out-of-range and
 * duplicate numbers, destroy with renumbering and article XML update, the streaming-video check,
 * and when ESM and content delivery workflows start. Most results are compared against the ESMS
 * query.
 */
package com.brarenor.ajwf.modules.esmFiles;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.brarenor.ajwf.ArticleFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.common.delivercontent.cleanup.ArticleXMLCleanup;
import com.documentum.fc.client.IDfSession;
import com.documentum.fc.client.IDfSysObject;
import com.documentum.fc.common.DfId;

class EsmFilesModuleTest {

	/**
	 * Ordered by sequence number, so the list reads in slot order.
	 */
	private static final String ESMS = "select object_name from ajwf_workitem where item_type = 'ESMFile' order by sequence_no";

	private IDfSession session;
	private ArticleFixture article;
	private EsmFilesModule module;

	@BeforeEach
	void seed() throws Exception {
		session = TestRepository.start();
		article = ArticleFixture.seed();
		module = TestRepository.module(EsmFilesModule.class);
	}

	/**
	 * Upload zips go here; processBulkEsm creates its own work directory beside them.
	 */
	private static final File STAGING = new File("target/ajwf/content-staging");

	/**
	 * Each entry's content is its own name, so a stored workitem's content shows which entry it
	 * came from.
	 */
	private static void zip(String name, String... entries) throws Exception {
		STAGING.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(STAGING, name)); ZipOutputStream zip = new ZipOutputStream(out)) {
			for (String entry : entries) {
				zip.putNextEntry(new ZipEntry(entry));
				zip.write(entry.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
	}

	/** A 16:9 YUV4MPEG2 video of the given number of one-second frames. */
	private static Path video(Path dir, int frames) throws Exception {
		Path file = dir.resolve("video" + frames + ".y4m");
		try (OutputStream out = Files.newOutputStream(file)) {
			// 32 by 18 pixels is 16:9; F1:1 is one frame per second, Ip progressive, A1:1 square
			// pixels, C420jpeg 4:2:0 chroma.
			out.write("YUV4MPEG2 W32 H18 F1:1 Ip A1:1 C420jpeg\n".getBytes(StandardCharsets.US_ASCII));
			for (int i = 0; i < frames; i++) {
				out.write("FRAME\n".getBytes(StandardCharsets.US_ASCII));
				// A 4:2:0 frame is 32*18 = 576 luma bytes plus half as much chroma, 288, so 864
				// zero bytes per frame.
				out.write(new byte[32 * 18 * 3 / 2]);
			}
		}
		return file;
	}

	/**
	 * Creates an ESMFile workitem with action ADD in the work folder and returns its id; extra is
	 * appended raw, so it must be empty or begin with a comma.
	 */
	private String esm(String name, int seqNo, Path content, String extra) throws Exception {
		return TestRepository.dql("create ajwf_workitem object set object_name = '" + name + "', set item_type = 'ESMFile', "
				+ "set sequence_no = " + seqNo + ", set action = 'ADD'" + extra + ", link '" + ArticleFixture.PATH
				+ "/Perform Proof/Work', setfile '" + content + "'");
	}

	@Test
	void bulkZipUpdatesNumberedFilesAndAddsTheRestInFreeSlots() throws Exception {
		// ESM1.txt matches slot 1 and replaces it, notes.pdf has no number and takes free slot 2,
		// and ESM3.mp4 keeps slot 3.
		zip("esm-upload.zip", "ESM1.txt", "notes.pdf", "ESM3.mp4");
		// The listing before the upload lets the new work directory be found as the one added
		// name.
		List<String> before = List.of(STAGING.list());

		BulkEsmPojo result = module.processBulkEsm(new DfId(article.stage300Id), "C:/upload/esm-upload.zip");

		List<String> workDirs = Arrays.stream(STAGING.list()).filter(name -> !before.contains(name)).collect(Collectors.toList());
		assertEquals(1, workDirs.size());
		// The work directory is the zip's base name plus a timestamp down to seconds.
		assertTrue(workDirs.get(0).matches("esm-upload_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d"), workDirs.get(0));

		assertNull(result.getErrormessage());
		List<String> expected = List.of("ABC_2024_123_Article_ESM1.txt", "ABC_2024_123_Article_ESM2.pdf", "ABC_2024_123_Article_ESM3.mp4");
		assertEquals(expected, result.getEsmFiles());
		assertEquals(expected, TestRepository.column(ESMS));
		IDfSysObject esm1 = (IDfSysObject) session.getObjectByQualification("ajwf_workitem where sequence_no = 1");
		// Slot 1 now holds the uploaded entry's bytes, so the existing workitem was updated rather
		// than duplicated.
		assertEquals("ESM1.txt", new String(esm1.getContent().readAllBytes(), StandardCharsets.UTF_8));
		// The mp4 entry is stored with content type mpeg4.
		assertEquals("mpeg4", TestRepository.dql("select a_content_type from ajwf_workitem where sequence_no = 3"));
	}

	@Test
	void leftoverFileWithANumberOutOfRangeStopsTheUpload() throws Exception {
		// ESM9 lies outside the range the article can take, so the whole upload stops and ESM1.txt
		// stays the only file.
		zip("esm-bad.zip", "ESM9.pdf");

		BulkEsmPojo result = module.processBulkEsm(new DfId(article.stage300Id), "esm-bad.zip");

		assertEquals("ESM file[ESM9.pdf] being uploaded has invalid sequence number", result.getErrormessage());
		assertEquals(List.of("ABC_2024_123_Article_ESM1.txt"), TestRepository.column(ESMS));

		// Both entries claim slot 2; either may be reported, so the pattern accepts both
		// extensions, and nothing is added.
		zip("esm-same.zip", "ESM2.pdf", "ESM2.txt");
		result = module.processBulkEsm(new DfId(article.stage300Id), "esm-same.zip");

		assertTrue(result.getErrormessage().matches("ESM file\\[ESM2\\.(pdf|txt)\\] being uploaded has invalid sequence number"), result.getErrormessage());
		assertEquals(List.of("ABC_2024_123_Article_ESM1.txt"), TestRepository.column(ESMS));
	}

	@Test
	void destroyRemovesTheArticleXmlEntryAndRenumbersTheRest(@TempDir Path dir) throws Exception {
		// ESM2.mp4 is added and the article XML rewritten so it lists both ESM files before the
		// destroy.
		esm("ABC_2024_123_Article_ESM2.mp4", 2, video(dir, 1), "");
		ArticleXMLCleanup.updateArticleXML(new DfId(article.articleId), "ESM", session);

		// Destroying ESM1 shifts ESM2.mp4 down to slot 1; the article XML must drop the txt entry
		// yet still name ESM2.mp4.
		module.destroyEsmFiles(new DfId(article.stage300Id), new String[] { article.esmId });

		assertEquals(List.of("ABC_2024_123_Article_ESM1.mp4"), TestRepository.column(ESMS));
		IDfSysObject xml = (IDfSysObject) session.getObjectByQualification("ajwf_workitem where item_type = 'XMLWithBody'");
		String content = new String(xml.getContent().readAllBytes(), StandardCharsets.UTF_8);
		assertFalse(content.contains("ESM1.txt"), content);
		assertTrue(content.contains("ESM2.mp4"), content);
	}

	@Test
	void streamingVideoNeedsDurationAspectRatioAndNoVideoId(@TempDir Path dir) throws Exception {
		// 45 and 120 second 16:9 videos without a video id count as streaming; the same 45 seconds
		// with video_id V1 does not, nor does the seeded text file.
		assertTrue(module.checkIfStreamingVideo(new DfId(esm("v45.y4m", 2, video(dir, 45), ""))));
		assertTrue(module.checkIfStreamingVideo(new DfId(esm("v120.y4m", 4, video(dir, 120), ""))));
		assertFalse(module.checkIfStreamingVideo(new DfId(esm("v45id.y4m", 3, video(dir, 45), ", set video_id = 'V1'"))));
		assertFalse(module.checkIfStreamingVideo(new DfId(article.esmId)));
	}

	@Test
	void esmWorkflowsPerFileThenContentDeliveryOnceAllAreCompleted() throws Exception {
		// One workflow per ESM file, named after the file.
		module.startEsmWorkflows(new DfId(article.articleId));
		assertEquals(List.of("ABC_2024_123_Article_ESM1.txt - ESM Processing for Content Delivery"),
				TestRepository.column("select object_name from dm_workflow"));

		// The ESM file's action is still ADD, so no content delivery workflow is added and the
		// count stays one.
		module.startContentDeliveryWorkflowIfRequired(new DfId(article.esmId));
		assertEquals(1, TestRepository.column("select object_name from dm_workflow").size());

		// Once the ESM file is marked completed, the next call starts the Stage 300 content
		// delivery workflow.
		TestRepository.dql("update ajwf_workitem objects set action = 'ESM Processing Completed' where r_object_id = '" + article.esmId + "'");
		module.startContentDeliveryWorkflowIfRequired(new DfId(article.esmId));
		assertEquals(1, TestRepository.column("select object_name from dm_workflow where object_name like '% - AJWF Content Delivery - Stage 300'")
				.size());
	}
}
