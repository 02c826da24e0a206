/*
 * Keeps saved slideshow albums in one SQLite table inside the "albumManager" database, at schema
 * version 1. Each row holds an album's name, its transition preset number, its music path, a flag
 * for where that music comes from, and a caption. insertAlbum and deleteAlbum open a writable
 * database and close it afterwards. The lookups by id and by name rebuild an AlbumInfo from the
 * same six columns in the same order. The exists checks only report whether a matching row is
 * there.
 */
package com.norlanor.SlideshowMak;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AlbumDatabase extends SQLiteOpenHelper{


	public AlbumDatabase(Context context) {
		super(context, "albumManager", null, 1);
	}


	public void onCreate(SQLiteDatabase db) {

		// The translatorName column holds the transition preset number
		// (AlbumInfo.getTransitionIndex), not a name. isBrowsedAudio is stored as an integer flag.
		String CREATE_ALBUM_TABLE = "CREATE TABLE table_album(albumId INTEGER PRIMARY KEY,albumName TEXT,translatorName INTEGER,audioPath TEXT,isBrowsedAudio INTEGER,textMsg TEXT)";		
		db.execSQL(CREATE_ALBUM_TABLE);		

	}

	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table, so every saved album is lost before the empty table
		// is recreated.
		db.execSQL("DROP TABLE IF EXISTS table_album");
		onCreate(db);
	}

	public void insertAlbum(AlbumInfo album){
		SQLiteDatabase db = this.getWritableDatabase(); 
		ContentValues values = new ContentValues(); 
		// albumId is an INTEGER PRIMARY KEY, so inserting an id that already exists fails, and
		// insert reports that by returning -1 rather than by throwing.
		values.put("albumId",album.getAlbumId()); 
		values.put("albumName",album.getAlbumName()); 
		values.put("translatorName", album.getTransitionIndex());
		values.put("audioPath",album.getAudioPath()); 
		values.put("isBrowsedAudio",album.getIsBrowsedAudio());
		values.put("textMsg",album.getTextMsg());			
		db.insert("table_album", null, values); 
		db.close(); 
	}


	public AlbumInfo getAlbumById(int albumid) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The column order here fixes the cursor indexes read below: 0 is the id, 2 is the
		// transition, 4 is the audio flag and 5 is the text.
		Cursor cursor = db.query("table_album", new String[]{"albumId","albumName","translatorName","audioPath","isBrowsedAudio","textMsg"}, "albumId=?",new String[]{String.valueOf(albumid)}, null, null, null, null);      
		// Stays null when no row matches, so callers must check for null.
		AlbumInfo album = null;
		if (cursor != null && cursor.moveToFirst()) {
			album = new AlbumInfo();
			album.setAlbumId(cursor.getString(0));
			album.setAlbumName(cursor.getString(1));
			album.setTransitionIndex(cursor.getInt(2));
			album.setAudioPath(cursor.getString(3));
			album.setIsBrowsedAudio(cursor.getInt(4));
			album.setTextMsg(cursor.getString(5));			
		}		
		cursor.close();
		return album;
	}

	public AlbumInfo getAlbumByName(String albumName){
		SQLiteDatabase db = this.getReadableDatabase();

		// albumName has no unique constraint, so when several rows share a name, the first row the
		// query yields is the one returned.
		Cursor cursor = db.query("table_album", new String[] {"albumId","albumName","translatorName","audioPath","isBrowsedAudio","textMsg"} , "albumName=?",new String[]{albumName}, null, null, null, null);      
		AlbumInfo album = null;
		if (cursor != null && cursor.moveToFirst()) {
			album = new AlbumInfo();
			album.setAlbumId(cursor.getString(0));
			album.setAlbumName(cursor.getString(1));
			album.setTransitionIndex(cursor.getInt(2));
			album.setAudioPath(cursor.getString(3));
			album.setIsBrowsedAudio(cursor.getInt(4));
			album.setTextMsg(cursor.getString(5));			

		}		
		cursor.close();
		return album;

	}


	public boolean existsById(String id) {
		SQLiteDatabase db = this.getReadableDatabase();
		// Matches on the id only to learn whether any row exists; no column of the row is read.
		String query = "SELECT * FROM table_album WHERE albumId" + "=?";
		boolean exists;
		Cursor c = db.rawQuery(query, new String[] { id });
		if (c != null && c.moveToFirst()) {
			c.close();
			exists = true;
		} else {
			exists = false;
			c.close();
		}
		return exists;

	}


	//for deleting 
	public void deleteAlbum(AlbumInfo album){
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes by the album's id alone; the other fields of the passed object are ignored.
		db.delete("table_album", "albumId = ?", new String[] {String.valueOf(album.getAlbumId())});
		db.close();
	}

	public boolean existsByName(String albumName) {
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT albumName FROM table_album WHERE albumName" + "=?";
		boolean exists;
		Cursor c = db.rawQuery(query, new String[] { albumName });
		if (c != null && c.moveToFirst()) {
			c.close();
			db.close();
			exists = true;
		} else {
			exists = false;
			c.close();
		}
		return exists;	

	}


}
