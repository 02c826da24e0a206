/*
 * Content provider that serves one fixed file, img_temp.jpg in the app's internal files directory,
 * to other apps through contentUri. onCreate makes sure the file exists, and openFile returns a
 * descriptor to that same file whatever the URI path. getType picks a MIME type from the URI's
 * ending, while query, insert, update and delete do nothing.
 */
package com.norlanor.SlideshowMak;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

/*
 * Exposes the temporary image file kept in the application's "files/" directory.
 * Only the .jpg / .jpeg extensions are mapped to a MIME type.
 */

public class InternalStorageContentProvider extends ContentProvider {
	public static final Uri contentUri = Uri
			.parse("content://eu.janmuller.android.simplecropimage.example/");

	private static final HashMap<String, String> mimeTypes = new HashMap<String, String>();
	static {
		mimeTypes.put(".jpg", "image/jpeg");
		mimeTypes.put(".jpeg", "image/jpeg");

	}

	@Override
	public boolean onCreate() {
		try {
			// creates the empty file img_temp.jpg
			File f = new File(getContext().getFilesDir(), "img_temp.jpg");
			if (!f.exists()) {
				f.createNewFile();
				// Observers of contentUri are notified only when the file was newly created.
				getContext().getContentResolver().notifyChange(contentUri, null);
			}
			// Any exception while preparing the file makes onCreate report failure by returning
			// false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public String getType(Uri uri) {
		String path = uri.toString();
		// Matching is a case-sensitive suffix test on the whole URI string. For example,
		// ".../photo.jpeg" gives image/jpeg, while ".../photo.JPG" gives null.
		for (String extension : mimeTypes.keySet()) {
			if (path.endsWith(extension)) {
				return mimeTypes.get(extension);
			}
		}
		return null;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		// only return a filehandle to our image.
		File f = new File(getContext().getFilesDir(), "img_temp.jpg");
		if (!f.exists()) {
			throw new FileNotFoundException(uri.getPath());
		}
		// The descriptor is opened read-write regardless of the mode requested, so callers can
		// write the image back into the file.
		return ParcelFileDescriptor.open(f,ParcelFileDescriptor.MODE_READ_WRITE);
	}


	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

}
