/*
 * Drives CustomGalleryActivity through both ways it is opened. From the home screen's new-album
 * dialog, confirming starts MasterActivity with the ticked paths and the album name. From the
 * editor's add-image button, confirming returns the paths as a result, and the editor copies them
 * into the same album folder. TestMediaStore supplies the pictures the picker lists.
 */
package com.norlanor.SlideshowMak;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.norlanor.SlideshowMak.multipleimage.CustomGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {

	/**
	 * Expects exactly three listed pictures and ticks 0 and 2. It then taps 1 twice, so its tick
	 * is added and removed again, leaving paths 0 and 2 in tap order before OK finishes the
	 * picker.
	 */
	private static CustomGalleryActivity pickTwo(Intent intent) {
		CustomGalleryActivity picker = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.gridGallery);
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 1, 1);
		picker.findViewById(R.id.btnGalleryOk).performClick();
		assertTrue(picker.isFinishing());
		return picker;
	}

	@Test
	public void homeScreenAlbumOpensPickerThenEditorWithTickedPictures() throws Exception {
		String[] pictures = { TestMediaStore.picture("a.jpg", 40, 30), TestMediaStore.picture("b.jpg", 40, 30),
				TestMediaStore.picture("c.jpg", 40, 30) };
		TestMediaStore.register(pictures);
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.btn_create_story).performClick();
		((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("Trip");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();

		// The intent the home screen started is replayed into a real picker, and the picker's own
		// next started intent is the editor.
		CustomGalleryActivity picker = pickTwo(shadowOf(home).getNextStartedActivity());
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(MasterActivity.class.getName(), editor.getComponent().getClassName());
		assertArrayEquals(new String[] { pictures[0], pictures[2] }, editor.getStringArrayExtra("all_path"));
		assertEquals("Trip", editor.getStringExtra("Album_title"));
	}

	@Test
	public void editorAddsPickedPicturesToTheSameAlbum() throws Exception {
		String first = TestMediaStore.picture("first.jpg", 40, 30);
		TestMediaStore.register(TestMediaStore.picture("a.jpg", 40, 30), TestMediaStore.picture("b.jpg", 40, 30),
				TestMediaStore.picture("c.jpg", 40, 30));
		// The editor opens with one picture already, so after two picks the album should hold
		// three.
		Intent start = new Intent().putExtra("all_path", new String[] { first }).putExtra("Album_title", "Trip");
		MasterActivity editor = Robolectric.buildActivity(MasterActivity.class, start).setup().get();
		TestMediaStore.finishImports();

		editor.findViewById(R.id.addImage).performClick();
		// The component is cleared so the check proves that the implicit intent alone resolves to
		// the picker through the manifest; a copy of that intent then starts it.
		Intent pick = new Intent(shadowOf(editor).getNextStartedActivity()).setComponent(null);
		assertEquals(CustomGalleryActivity.class.getName(),
				editor.getPackageManager().resolveActivity(pick, 0).activityInfo.name);
		CustomGalleryActivity picker = pickTwo(new Intent(pick));
		// The picker copies the static flag and resets it in onCreate, so it is already false
		// here, while the copy still makes it answer with a result instead of starting an editor.
		assertFalse(MasterActivity.pickingImages);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The picker's result intent is delivered to the editor as the reply to the same pick
		// intent, and finishImports lets the copying complete before the checks.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		TestMediaStore.finishImports();

		// The opening picture and the two picks end as image1 to image3 in the album folder, and
		// the folder holds nothing else.
		File album = new File(Environment.getExternalStorageDirectory(), "SlideshowMak/Albums/Trip");
		assertEquals(Arrays.asList(new File(album, "image1.jpg").getPath(), new File(album, "image2.jpg").getPath(),
				new File(album, "image3.jpg").getPath()), editor.imagePaths);
		assertEquals(3, TestMediaStore.slides(editor.slider).getCount());
		assertEquals(3, album.list().length);
	}
}
