package com.norlanor.SlideshowMak;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.daimajia.slider.library.SliderAdapter;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The device's media store in tests (the host has none): lists the files in paths as rows with
 * _id and _data for whatever URI of the authority "media" is asked. Also the tests' picture files.
 */
public class TestMediaStore extends ContentProvider {
	/**
	 * Static so that register can fill it before the provider instance exists; query reads it on
	 * every call.
	 */
	static final ArrayList<String> paths = new ArrayList<String>();

	static void register(String... files) {
		// Clears first, so each call replaces the earlier list rather than adding to it.
		paths.clear();
		paths.addAll(Arrays.asList(files));
		Robolectric.setupContentProvider(TestMediaStore.class, "media");
	}

	/** Writes a JPEG of that size under external storage's DCIM and returns its path. */
	static String picture(String name, int width, int height) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	/**
	 * AsyncTasks run one at a time: once a mark queued behind them has run, their results are
	 * posted, and idling the main looper runs onPostExecute.
	 */
	static void finishImports() throws InterruptedException {
		CountDownLatch mark = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(mark::countDown);
		// After 30 seconds await just returns false, and the looper is idled anyway.
		mark.await(30, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper();
	}

	static SliderAdapter slides(SliderLayout slider) {
		ViewPagerEx pager = (ViewPagerEx) slider.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
		// The slider wraps the app's adapter in InfinitePagerAdapter; this returns the wrapped
		// one.
		return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(projection);
		for (int id = 0; id < paths.size(); id++) {
			Object[] row = new Object[projection.length];
			for (int column = 0; column < projection.length; column++) {
				// Every column but _id gets the path, and selection and sortOrder are ignored:
				// paths [a, b] with projection [_id, _data] give rows (0, a) and (1, b).
				row[column] = "_id".equals(projection[column]) ? (Object) id : paths.get(id);
			}
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
