/*
 * Exercises MasterActivity as the picker leaves it, importing three paths into the "Trip" album.
 * It then drives the music list and preview player, transitions, the emoji text panel, saving to
 * AlbumDatabase and the back dialog. Setup records each MediaPlayer created, so tests check the
 * newest one's state, and makes the shadow player fail on any call a real player would refuse.
 * Native graphics mode makes picture decoding and scaling real.
 */
package com.norlanor.SlideshowMak;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rockerhieu.emojicon.EmojiconsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterActivityTest {
	/**
	 * Every MediaPlayer the editor creates, in creation order; lastPlayer reads the newest.
	 */
	private final ArrayList<MediaPlayer> players = new ArrayList<MediaPlayer>();
	private ActivityController<MasterActivity> controller;
	private MasterActivity editor;
	private File album;

	@Before
	public void openEditorAsThePickerDoes() throws Exception {
		// Every data source reports a 1000 ms length with no preparation delay, so preparing
		// succeeds unless a test adds an exception for that source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// A call in a state that a real player refuses fails the test.
			shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(player);
		});
		// selectedAudioIndex is static and outlives an editor, so each test resets it to the first
		// track.
		MasterActivity.selectedAudioIndex = 0;
		// A file of plain text, not image data, placed between two real pictures so the import
		// must skip it and carry on.
		File broken = new File(Environment.getExternalStorageDirectory(), "broken.jpg");
		try (FileOutputStream out = new FileOutputStream(broken)) {
			out.write("not a picture".getBytes());
		}
		Intent start = new Intent().putExtra("Album_title", "Trip").putExtra("all_path", new String[] {
				TestMediaStore.picture("big.jpg", 2000, 1500), broken.getPath(), TestMediaStore.picture("small.jpg", 300, 200) });
		controller = Robolectric.buildActivity(MasterActivity.class, start).setup();
		editor = controller.get();
		TestMediaStore.finishImports();
		// The album folder the editor writes into, checked by several tests.
		album = new File(Environment.getExternalStorageDirectory(), "SlideshowMak/Albums/Trip");
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
	}

	private void chooseRow(int position) {
		// The row view is built through the adapter and passed with the click, so the click
		// carries a real row.
		View row = editor.optionsList.getAdapter().getView(position, null, editor.optionsList);
		editor.optionsList.performItemClick(row, position, position);
	}

	private void pickMusic() {
		click(R.id.audio);
		click(R.id.browseFromGallery);
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
		// The picked reply is a content URI; the editor is expected to turn it into the registered
		// file path, as browsedMusicPlaysFromItsFilePath checks.
		shadowOf(editor).receiveResult(pick, MasterActivity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/audio/media/0")));
	}

	private MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	@Test
	public void importScalesPicturesAndLeavesOutAnUndecodableFile() {
		// Only two copies are kept. The undecodable middle path leaves no image2.jpg and the third
		// picture still becomes image3.jpg, so names follow input position, not the count kept.
		String first = new File(album, "image1.jpg").getPath(), third = new File(album, "image3.jpg").getPath();
		assertEquals(Arrays.asList(first, third), editor.imagePaths);
		assertFalse(new File(album, "image2.jpg").exists());
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		// inJustDecodeBounds reads only the size; 1000 by 750 keeps the 4:3 shape of the 2000 by
		// 1500 source.
		BitmapFactory.decodeFile(first, size);
		assertEquals(1000, size.outWidth);
		assertEquals(750, size.outHeight);
		assertEquals(2, ((GridView) editor.findViewById(R.id.imagesList)).getAdapter().getCount());
		// The second slide shows the third picture, loaded as a file URL.
		assertEquals("file://" + third, TestMediaStore.slides(editor.slider).getSliderView(1).getUrl());
	}

	@Test
	public void closeButtonRemovesAPictureButNeverTheLast() {
		GridView grid = (GridView) editor.findViewById(R.id.imagesList);
		// Close on the first grid cell removes image1, leaving image3 as the single path and the
		// single slide.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_close).performClick();
		assertEquals(Arrays.asList(new File(album, "image3.jpg").getPath()), editor.imagePaths);
		assertEquals(1, TestMediaStore.slides(editor.slider).getCount());
		assertEquals("file://" + editor.imagePaths.get(0), TestMediaStore.slides(editor.slider).getSliderView(0).getUrl());

		TestMediaStore.slides(editor.slider).getSliderView(0).getView().performClick();
		assertEquals("null", ShadowToast.getTextOfLatestToast());

		// With one picture left, close is refused and the list keeps its path.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.btn_close).performClick();
		assertEquals(1, editor.imagePaths.size());
	}

	@Test
	public void musicListChecksTheChosenTrackAndPreviewLoopsIt() {
		// The audio button opens the options list as the music list, with row 0 checked to match
		// the index set in setup.
		click(R.id.audio);
		assertEquals(View.VISIBLE, editor.optionsList.getVisibility());
		RadioButton firstRadio = (RadioButton) editor.optionsList.getAdapter().getView(0, null, editor.optionsList)
				.findViewById(R.id.audioRadio);
		assertTrue(firstRadio.isChecked());
		// Choosing row 1 stores it in the static index and hides the list.
		chooseRow(1);
		assertEquals(1, MasterActivity.selectedAudioIndex);
		assertEquals(View.GONE, editor.optionsList.getVisibility());

		// The first preview press hides the image grid, shows the slider and starts a looping
		// player; the second press returns to the grid and releases that player, leaving it in
		// END.
		click(R.id.playpreview);
		assertEquals(View.VISIBLE, editor.slider.getVisibility());
		assertEquals(View.GONE, editor.findViewById(R.id.imagesList).getVisibility());
		assertTrue(lastPlayer().isPlaying());
		assertTrue(lastPlayer().isLooping());

		click(R.id.playpreview);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.imagesList).getVisibility());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
	}

	@Test
	public void browsedMusicPlaysFromItsFilePath() {
		// One audio file is registered, so the picked URI should lead to this path.
		TestMediaStore.register("/sdcard/Music/song.mp3");
		pickMusic();
		click(R.id.playpreview);
		assertEquals(DataSource.toDataSource("/sdcard/Music/song.mp3"), shadowOf(lastPlayer()).getDataSource());
		assertTrue(lastPlayer().isPlaying());
	}

	@Test
	public void musicThatCannotBeFoundOrReadLeavesTheBundledTrackOrASilentPreview() {
		// With nothing registered the picked URI finds no file. Saving then keeps the bundled
		// melody1.wav, and the preview still plays.
		TestMediaStore.register();
		pickMusic();
		click(R.id.save);
		assertEquals("melody1.wav", new AlbumDatabase(editor).getAlbumByName("Trip").getAudioPath());
		click(R.id.playpreview);
		assertTrue(lastPlayer().isPlaying());
		click(R.id.playpreview);

		// Now the path is found but the player throws on it. The preview must still show the
		// slider, and stopping must release the player.
		TestMediaStore.register("/sdcard/Music/gone.mp3");
		ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/Music/gone.mp3"), new IOException("unreadable"));
		pickMusic();
		click(R.id.playpreview);
		assertEquals(View.VISIBLE, editor.slider.getVisibility());
		click(R.id.playpreview);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
	}

	@Test
	public void previewMusicIsReleasedAfterAPauseAndWhenTheEditorCloses() {
		// After a pause and resume, the second press must leave the player in END with no call
		// that a released player refuses, which the assert behaviour set in setup enforces.
		click(R.id.playpreview);
		controller.pause().resume();
		click(R.id.playpreview);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());

		// A preview is left running while the editor closes through the back dialog's yes, and
		// destroying the activity must release it.
		click(R.id.playpreview);
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
	}

	@Test
	public void transitionRowIsKeptAndATapOnASlideClosesTheList() {
		// Transition row 3 is stored in transitionIndex and closes the list.
		click(R.id.animation);
		chooseRow(3);
		assertEquals(3, editor.transitionIndex);
		assertEquals(View.GONE, editor.optionsList.getVisibility());

		// With the list reopened, a tap on a slide closes it as well as showing its toast.
		click(R.id.animation);
		TestMediaStore.slides(editor.slider).getSliderView(0).getView().performClick();
		assertEquals(View.GONE, editor.optionsList.getVisibility());
		assertEquals("null", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void textPanelShowsADraggableEmojiMessage() {
		// The text panel opens, and its cancel button hides it again.
		click(R.id.addTextBtn);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.textlyt).getVisibility());
		click(R.id.panelCancel);
		assertEquals(View.GONE, editor.findViewById(R.id.textlyt).getVisibility());

		click(R.id.addTextBtn);
		// Idling lets the emoji fragment transaction commit before the fragment is looked up.
		ShadowLooper.idleMainLooper();
		EmojiconsFragment panel = (EmojiconsFragment) editor.getSupportFragmentManager().findFragmentById(R.id.emojicons);
		editor.messageInput.setText("Hi");
		GridView emojis = (GridView) panel.getView().findViewById(com.rockerhieu.emojicon.R.id.Emoji_GridView);
		// The first emoji adds at least one char to "Hi", and a single backspace press (down then
		// up) removes the whole emoji, however many chars it spans.
		emojis.performItemClick(emojis.getChildAt(0), 0, 0);
		assertTrue(editor.messageInput.getText().length() > 2);
		View backspace = panel.getView().findViewById(com.rockerhieu.emojicon.R.id.emojis_backspace);
		long now = SystemClock.uptimeMillis();
		backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		backspace.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals("Hi", editor.messageInput.getText().toString());

		// use_system_default puts a new emojicons fragment instance in the same container.
		click(R.id.use_system_default);
		ShadowLooper.idleMainLooper();
		assertNotSame(panel, editor.getSupportFragmentManager().findFragmentById(R.id.emojicons));

		// Done hides the panel and shows the message overlay holding the typed text.
		click(R.id.panelDone);
		assertEquals(View.GONE, editor.findViewById(R.id.textlyt).getVisibility());
		assertEquals(View.VISIBLE, editor.textMsgLayout.getVisibility());
		assertEquals("Hi", ((TextView) editor.findViewById(R.id.txtStringMsg)).getText().toString());

		// Dragging from (100,100) to (150,180) sets the margins to the touch deltas: 150 - 100 =
		// 50 left and 180 - 100 = 80 top.
		editor.textMsgLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
		editor.textMsgLayout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150, 180, 0));
		RelativeLayout.LayoutParams position = (RelativeLayout.LayoutParams) editor.textMsgLayout.getLayoutParams();
		assertEquals(50, position.leftMargin);
		assertEquals(80, position.topMargin);
	}

	@Test
	public void saveKeepsOneRowWithTheLatestChoicesAndBackThenLeaves() {
		// Two saves with new choices between them; the row read back must hold the latest: music
		// row 1 as melody2.wav, not browsed, transition 2 and the text.
		click(R.id.audio);
		chooseRow(1);
		click(R.id.addTextBtn);
		editor.messageInput.setText("Hello");
		click(R.id.panelDone);
		click(R.id.save);
		click(R.id.animation);
		chooseRow(2);
		click(R.id.save);

		// One deleteAlbum leaves the name absent, so the second save updated the row rather than
		// adding another.
		AlbumDatabase database = new AlbumDatabase(editor);
		AlbumInfo saved = database.getAlbumByName("Trip");
		assertEquals("melody2.wav", saved.getAudioPath());
		assertEquals(0, saved.getIsBrowsedAudio());
		assertEquals(2, saved.getTransitionIndex());
		assertEquals("Hello", saved.getTextMsg());
		database.deleteAlbum(saved);
		assertFalse(database.existsByName("Trip"));

		// Once saved, back finishes without the dialog and releases the running preview.
		click(R.id.playpreview);
		editor.onBackPressed();
		assertTrue(editor.isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(lastPlayer()).getState());
	}

	@Test
	public void backBeforeSaveAsksYesSavesNoDeletesTheAlbum() {
		// Before any save, back asks first. Yes stores the row and finishes; no, on a second back,
		// removes the album folder.
		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.yesBtn).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(new AlbumDatabase(editor).existsByName("Trip"));

		editor.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.noBtn).performClick();
		assertFalse(album.exists());
	}
}
