/*
 * Covers ResequenceImages in three areas: listing image categories and titles of a graphics
 * folder, renumbering titles in the order of the ids passed to resequenceImages, and rejecting bad
 * input. Each array from GraphicsFixture.image holds the ids of one title's copies. The tests pass
 * the element at index 1 and check that the other copy, including its Print-named file, is renamed
 * with it. Part groups go in as one comma-joined entry.
 */
package com.brarenor.ajwf.images;

import static com.brarenor.ajwf.TestRepository.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.GraphicsFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.util.ImageHandlingUtil.ImageCategory;

class ResequenceImagesTest {

	private static ResequenceImages module() throws Exception {
		return TestRepository.module(ResequenceImages.class);
	}

	/** The titles of the given print and web images, in order. */
	private static List<String> titles(String[]... images) throws Exception {
		// Keeps the argument order, so each position in the result lines up with the ids passed
		// in.
		List<String> titles = new ArrayList<>();
		for (String[] image : images)
			for (String id : image)
				titles.addAll(column("select title from ajwf_image_workitem where r_object_id = '" + id + "'"));
		return titles;
	}

	@Test
	void offersTheImageTypesAndRenumbersInTheChosenOrder() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		String[] fig1 = f.image("Fig1");
		String[] fig3 = f.image("Fig3");
		String[] fig4 = f.image("Fig4");
		// An unnumbered title, listed among distinct titles but not among the numbered web titles.
		f.image("Figa");

		List<ImageCategory> types = module().getImageTypeDropdownValues(f.graphicsId);
		// 201 and 101 are the identifiers returned for the numbered and unnumbered Fig categories;
		// they are passed back as the category argument below.
		assertEquals(Arrays.asList("Fig[Numbered]:201", "Fig[Unnumbered]:101"), types.stream()
				.map(t -> t.getStrImageTitle() + ":" + t.getTitleIdentifier()).collect(Collectors.toList()));
		List<ResequenceImages.ImageDetails> titles = module().getImageTitles(false, 201, f.webId, "Fig");
		assertEquals(Arrays.asList("Fig1:" + fig1[1], "Fig3:" + fig3[1], "Fig4:" + fig4[1]), titles.stream()
				.map(t -> t.getImageTitle() + ":" + t.getObjectID()).collect(Collectors.toList()));
		assertEquals(Arrays.asList("Fig1", "Fig3", "Fig4", "Figa"), module().getDistinctImageTitles(f.graphicsId, "Delete"));

		// Putting Fig4 second renames it Fig2, while Fig1 and Fig3 keep their titles.
		module().resequenceImages(new String[] { fig1[1], fig4[1], fig3[1] }, f.graphicsId, "201");

		assertEquals(Arrays.asList("12345_2020_678_Fig2_HTML.tif", "12345_2020_678_Fig2_Print.tif"),
				column("select object_name from ajwf_image_workitem where title = 'Fig2' order by object_name"));
		assertEquals(Arrays.asList("Fig1", "Fig3"), column("select title from ajwf_image_workitem where r_object_id in ('"
				+ fig1[0] + "', '" + fig3[0] + "') order by title"));
	}

	@Test
	void renumbersAPartGroupAsOneEntry() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		String[] tab1 = f.image("Tab1");
		String[] tab3a = f.image("Tab3a");
		String[] tab3b = f.image("Tab3b");

		// The comma-joined Tab3a and Tab3b become Tab1a and Tab1b, and the former Tab1 becomes
		// Tab2.
		module().resequenceImages(new String[] { tab3a[1] + "," + tab3b[1], tab1[1] }, f.graphicsId, "202");

		assertEquals(Arrays.asList("12345_2020_678_Tab1a_HTML.tif", "12345_2020_678_Tab1a_Print.tif", "12345_2020_678_Tab1b_HTML.tif",
				"12345_2020_678_Tab1b_Print.tif", "12345_2020_678_Tab2_HTML.tif", "12345_2020_678_Tab2_Print.tif"),
				column("select object_name from ajwf_image_workitem order by object_name"));
	}

	@Test
	void eachPrintCopyFollowsItsImageWhenTheLastMovesFirst() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		String[] fig1 = f.image("Fig1"), fig2 = f.image("Fig2"), fig3 = f.image("Fig3");

		// Fig3 moves first, so the result lists both copies of each title in the order fig3, fig1,
		// fig2, now reading Fig1, Fig2, Fig3.
		module().resequenceImages(new String[] { fig3[1], fig1[1], fig2[1] }, f.graphicsId, "201");

		assertEquals(Arrays.asList("Fig1", "Fig1", "Fig2", "Fig2", "Fig3", "Fig3"), titles(fig3, fig1, fig2));
	}

	@Test
	void keepsThePrefixAndTheLetterOfALonePart() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		String[] taba = f.image("Taba"), tabb = f.image("Tabb"), fig2a = f.image("Fig2a");

		// Reversing the unnumbered Taba and Tabb swaps their letters, and a lone Fig2a becomes
		// Fig1a, keeping its letter.
		module().resequenceImages(new String[] { tabb[1], taba[1] }, f.graphicsId, "102");
		module().resequenceImages(new String[] { fig2a[1] }, f.graphicsId, "201");

		assertEquals(Arrays.asList("Taba", "Taba", "Tabb", "Tabb", "Fig1a", "Fig1a"), titles(tabb, taba, fig2a));
	}

	@Test
	void wrongInputsRenameNothing() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		String[] fig2 = f.image("Fig2");

		// An empty folder id yields no titles, and a non-numeric category fails parsing before any
		// title changes.
		assertTrue(module().getImageTitles(false, 201, "", "Fig").isEmpty());
		assertThrows(NumberFormatException.class, () -> module().resequenceImages(new String[] { fig2[1] }, f.graphicsId, "abc"));
		assertEquals(Arrays.asList("Fig2", "Fig2"), column("select title from ajwf_image_workitem"));
	}
}
