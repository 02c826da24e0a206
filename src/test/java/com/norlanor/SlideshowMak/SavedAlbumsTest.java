/*
 * Covers the saved-album screens: AlbumListExplorer, opened from the home screen's gallery button,
 * and the ViewSlides player. Setup writes two albums as the editor would: Alpha with three
 * pictures and a message, Beta with one picture and no message. It also adds a Stray folder with
 * no database row. Every MediaPlayer created is recorded so tests can check playback and release.
 */
package com.norlanor.SlideshowMak;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SavedAlbumsTest {
	private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private File albums;

	/** An album as the editor leaves it: a folder of imageN.jpg files and its row. */
	private void saveAlbum(String name, String message, String... images) throws Exception {
		// One small picture is copied under each requested name, so only the file names differ.
		File picture = new File(TestMediaStore.picture("p.jpg", 40, 30));
		new File(albums, name).mkdirs();
		for (String image : images) {
			Files.copy(picture.toPath(), new File(albums, name + "/" + image).toPath());
		}
		AlbumInfo album = new AlbumInfo();
		album.setAlbumName(name);
		album.setAudioPath("melody1.wav");
		album.setTextMsg(message);
		new AlbumDatabase(RuntimeEnvironment.getApplication()).insertAlbum(album);
	}

	private AlbumListExplorer openGallery() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.btn_gallery).performClick();
		// visible() attaches the window so the grid lays out real cells for getChildAt and touch
		// positions; idling then runs work queued on the main looper.
		AlbumListExplorer gallery = Robolectric.buildActivity(AlbumListExplorer.class,
				shadowOf(home).getNextStartedActivity()).setup().visible().get();
		ShadowLooper.idleMainLooper();
		return gallery;
	}

	/**
	 * Folder names in the explorer's own order, used to find the position of a given album's cell.
	 */
	private static ArrayList<String> listed(AlbumListExplorer gallery) {
		ArrayList<String> names = new ArrayList<String>();
		for (File dir : gallery.albumDirs) {
			names.add(dir.getName());
		}
		return names;
	}

	@Before
	public void saveTwoAlbums() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		albums = new File(Environment.getExternalStorageDirectory(), "SlideshowMak/Albums");
		// image10.jpg sits between image1 and image2 so that a plain name sort would put it
		// second.
		saveAlbum("Alpha", "Hello", "image1.jpg", "image10.jpg", "image2.jpg");
		saveAlbum("Beta", null, "image1.jpg");
		// A folder without a database row, which opening the gallery is expected to delete.
		new File(albums, "Stray").mkdirs();
	}

	@Test
	public void galleryListsSavedAlbumsAndATapPlaysThatAlbum() {
		AlbumListExplorer gallery = openGallery();
		// Sorted before comparing, so only the set of names is checked, not the listing order.
		assertEquals(Arrays.asList("Alpha", "Beta"), listed(gallery).stream().sorted().toList());
		assertFalse(new File(albums, "Stray").exists());

		int beta = listed(gallery).indexOf("Beta");
		GridView grid = (GridView) gallery.findViewById(R.id.allFolder);
		// A plain tap starts ViewSlides with the album name and its list position.
		grid.performItemClick(grid.getChildAt(beta), beta, beta);
		Intent player = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ViewSlides.class.getName(), player.getComponent().getClassName());
		assertEquals("Beta", player.getStringExtra("albumName"));
		assertEquals(beta, player.getIntExtra("position", -1));
	}

	@Test
	public void longPressAsksAndYesDeletesOnlyThePressedAlbum() {
		AlbumListExplorer gallery = openGallery();
		int beta = listed(gallery).indexOf("Beta");
		GridView grid = (GridView) gallery.findViewById(R.id.allFolder);
		View cell = grid.getChildAt(beta);
		// The touch lands at the centre of Beta's cell, in grid coordinates.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding for three long-press timeouts before lifting makes this a long press, so no
		// player starts and a confirm dialog appears instead.
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() * 3L, TimeUnit.MILLISECONDS);
		grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(gallery).getNextStartedActivity());

		// Yes removes Beta's folder and row but leaves Alpha, and a fresh gallery lists only
		// Alpha.
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		assertFalse(new File(albums, "Beta").exists());
		AlbumDatabase database = new AlbumDatabase(gallery);
		assertFalse(database.existsByName("Beta"));
		assertTrue(database.existsByName("Alpha"));
		assertEquals(Arrays.asList("Alpha"), listed(openGallery()));
	}

	@Test
	public void playerShowsPicturesInImportOrderWithMessageAndMusic() {
		Intent intent = new Intent().putExtra("albumName", "Alpha").putExtra("position", 0);
		ViewSlides player = Robolectric.buildActivity(ViewSlides.class, intent).setup().get();
		// Files come in numeric order 1, 2, 10, where a string sort would place image10 before
		// image2.
		assertEquals(Arrays.asList("image1.jpg", "image2.jpg", "image10.jpg"),
				Arrays.asList(player.files.get(0).getName(), player.files.get(1).getName(), player.files.get(2).getName()));
		assertEquals(3, TestMediaStore.slides(player.slider).getCount());
		assertEquals("Hello", ((TextView) player.findViewById(R.id.txtStringMsg)).getText().toString());
		// The first player created plays the album's music on a loop, and back releases it.
		assertTrue(players.get(0).isPlaying());
		assertTrue(players.get(0).isLooping());

		player.onBackPressed();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void albumWhoseFolderIsGoneOpensEmptyAndClosingStopsItsMusic() {
		// Beta keeps its row but loses its folder. The player then opens with no slides, still
		// starts the music, and releases it on destroy.
		new File(albums, "Beta/image1.jpg").delete();
		new File(albums, "Beta").delete();
		ActivityController<ViewSlides> controller = Robolectric.buildActivity(ViewSlides.class,
				new Intent().putExtra("albumName", "Beta").putExtra("position", 1)).setup();
		assertEquals(0, TestMediaStore.slides(controller.get().slider).getCount());
		assertTrue(players.get(0).isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}
}
