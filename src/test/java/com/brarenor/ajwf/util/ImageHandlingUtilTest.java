/*
 * Checks image handling in a seeded graphics folder, where each image added through the fixture
 * has a print object and a web object. The tests check distinct image names, the next free name
 * for each image kind, creation, marking for update, the metadata of marked images, deletion with
 * renumbering, and blank inputs. The first test runs its steps in order, because each step reads
 * the objects the steps before it changed.
 */
package com.brarenor.ajwf.util;

import static com.brarenor.ajwf.TestRepository.column;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.brarenor.ajwf.GraphicsFixture;
import com.brarenor.ajwf.TestRepository;
import com.brarenor.ajwf.base_objects.ImageMetadata;

class ImageHandlingUtilTest {

	private static ImageHandlingUtil module() throws Exception {
		return TestRepository.module(ImageHandlingUtil.class);
	}

	/**
	 * A TreeSet ignores query order and duplicates, so a name that comes back twice counts once.
	 */
	private static Set<String> sorted(List<String> values) {
		return new TreeSet<>(values);
	}

	@Test
	void managesTheImagesOfAGraphicsFolder() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		f.image("Fig1");
		f.image("Fig2");
		f.image("Fig3");

		// Fig1 to Fig3 each have a print and a web object, yet each name is returned once.
		assertEquals(sorted(Arrays.asList("Fig1", "Fig2", "Fig3")), sorted(module().getDistinctImageNames(f.graphicsId, "Delete")));
		// Fig1 to Fig3 exist, so the next figure number is 4, offered plain and with letter
		// suffixes, and a lettered form follows. Tables start at 1 because none exist. Equ, Sch
		// and Str are offered in fewer forms.
		assertEquals(Arrays.asList("Fig4", "Fig4a,4b...", "Figa", "Tab1", "Tab1a,1b...", "Taba", "Equ1", "Equa", "Sch1", "Str1"),
				module().getNextImageSequence(GraphicsFixture.NAME, f.graphicsId));
		assertFalse(module().validateImageName("Fig4"));
		// The new image is created with action Add. Its print name puts the graphics name in
		// front: 12345_2020_678_Fig4_Print.
		assertTrue(module().createNewImageObject("Fig4", GraphicsFixture.NAME, f.printId, f.webId, 0));
		assertEquals(Arrays.asList("Add"), column("select action from ajwf_image_workitem where object_name = '12345_2020_678_Fig4_Print'"));

		module().markUnmarkImagesForUpdate(new String[] { "Fig2" }, f.graphicsId);
		// Both objects of Fig2, print and web, get Update.
		assertEquals(Arrays.asList("Update", "Update"), column("select action from ajwf_image_workitem where title = 'Fig2'"));
		// Fig4, created with Add, is returned beside Fig2, while Fig1 and Fig3 are not.
		List<ImageMetadata> marked = module().getDistinctImageMetadata(f.graphicsId, "", true);
		assertEquals(sorted(Arrays.asList("Fig2", "Fig4")),
				sorted(marked.stream().map(ImageMetadata::getImageName).collect(Collectors.toList())));

		module().deleteImages(f.graphicsId, new String[] { "Fig1" });
		// After Fig1 is deleted the higher numbers shift down by one. The old Fig4, created
		// without an extension, is now 12345_2020_678_Fig3_Print, and the old Fig2 and Fig3 now
		// hold Fig1 and Fig2.
		assertEquals(sorted(Arrays.asList("12345_2020_678_Fig1_Print.tif", "12345_2020_678_Fig2_Print.tif", "12345_2020_678_Fig3_Print")),
				sorted(column("select object_name from ajwf_image_workitem where item_type = 'PrintImage'")));
		// The web object now named Fig1 is the old Fig2, and it carries Update.
		assertEquals(Arrays.asList("Update"), column("select action from ajwf_image_workitem where object_name = '12345_2020_678_Fig1_HTML.tif'"));
	}

	@Test
	void deletingRenumbersTheFiguresInNumberOrder() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		// Ends up holding the ids of the last image added, Fig10: the print object first, then the
		// web object.
		String[] fig10 = null;
		for (int i = 1; i <= 10; i++) {
			fig10 = f.image("Fig" + i);
		}

		module().deleteImages(f.graphicsId, new String[] { "Fig2" });
		// Renumbering goes by number, not by text: as text Fig10 sorts before Fig2, yet after Fig2
		// is deleted it becomes Fig9.
		assertEquals(Arrays.asList("Fig9", "Fig9"),
				column("select title from ajwf_image_workitem where r_object_id in ('" + fig10[0] + "','" + fig10[1] + "')"));
	}

	@Test
	void blankInputsWriteNothing() throws Exception {
		TestRepository.start();
		GraphicsFixture f = GraphicsFixture.seed();
		f.image("Fig1");

		// An empty image name is rejected before any object is written.
		assertThrows(IllegalArgumentException.class, () -> module().createNewImageObject("", GraphicsFixture.NAME, f.printId, f.webId, 0));
		// The two objects are the print and web objects of Fig1, so the rejected call added none.
		assertEquals(Arrays.asList("2"), column("select count(*) as cnt from ajwf_image_workitem"));
		// A blank folder id gives an empty list, not an error.
		assertTrue(module().getDistinctImageMetadata("", "", false).isEmpty());
		assertTrue(module().validateImageName("Abc1"));
	}
}
