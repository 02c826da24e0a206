/*
 * Round-trips one AlbumInfo through AlbumDatabase under Robolectric. It inserts the album, reads
 * it back by name and by the id the database assigned, checks both existence queries, then deletes
 * it.
 */
package com.norlanor.SlideshowMak;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlbumDatabaseTest {

	@Test
	public void storesFindsChecksAndDeletesAnAlbum() {
		AlbumDatabase database = new AlbumDatabase(RuntimeEnvironment.getApplication());
		AlbumInfo album = new AlbumInfo();
		album.setAlbumName("Trip");
		album.setAudioPath("/music/song.mp3");
		album.setIsBrowsedAudio(1);
		album.setTransitionIndex(4);
		album.setTextMsg("Hello");
		database.insertAlbum(album);

		AlbumInfo byName = database.getAlbumByName("Trip");
		assertEquals("/music/song.mp3", byName.getAudioPath());
		assertEquals(1, byName.getIsBrowsedAudio());
		assertEquals(4, byName.getTransitionIndex());
		assertEquals("Hello", byName.getTextMsg());
		// getAlbumId returns a String while getAlbumById takes an int, so the id is parsed before
		// the lookup.
		assertEquals("Trip", database.getAlbumById(Integer.parseInt(byName.getAlbumId())).getAlbumName());
		assertTrue(database.existsByName("Trip"));
		assertTrue(database.existsById(byName.getAlbumId()));
		assertFalse(database.existsByName("Other"));

		// After deletion a lookup by name gives null rather than throwing, and existsById turns
		// false for the same id.
		database.deleteAlbum(byName);
		assertNull(database.getAlbumByName("Trip"));
		assertFalse(database.existsById(byName.getAlbumId()));
	}
}
