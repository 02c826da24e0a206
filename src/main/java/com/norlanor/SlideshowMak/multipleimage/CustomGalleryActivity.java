package com.norlanor.SlideshowMak.multipleimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.norlanor.SlideshowMak.MasterActivity;
import com.norlanor.SlideshowMak.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Lists the device's pictures and lets the user tick several. Confirming hands their paths on as
 * "all_path": back to the editor when it asked for them, otherwise to a new editor for the album
 * named in "Album_title".
 */
public class CustomGalleryActivity extends Activity implements View.OnClickListener {

	ArrayList<String> galleryPaths = new ArrayList<String>();
	ArrayList<String> checkedPaths = new ArrayList<String>();
	GalleryAdapter galleryAdapter;
	/**
	 * Read once and cleared, so a picker opened later from the home screen is not taken for a pick.
	 */
	private boolean pickingImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		// Copy before clearing, because onClick uses this value to choose between returning a
		// result and starting a new editor.
		pickingImages = MasterActivity.pickingImages;
		MasterActivity.pickingImages = false;

		// Rows come sorted by _ID, so the grid and its positions follow that order. A null cursor
		// leaves the grid empty, but the confirm button still works.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID }, null, null,
				MediaStore.Images.Media._ID);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				galleryPaths.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)));
			}
			cursor.close();
		}

		galleryAdapter = new GalleryAdapter(this);
		GridView galleryGrid = (GridView) findViewById(R.id.gridGallery);
		galleryGrid.setAdapter(galleryAdapter);
		galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = galleryPaths.get(position);
				// remove returns false only when the path was not ticked. A first tap ticks the
				// path and a second tap unticks it. Ticks keep their tap order, and that is the
				// order handed on as all_path.
				if (!checkedPaths.remove(path)) {
					checkedPaths.add(path);
				}
				galleryAdapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btnGalleryOk).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With nothing ticked, this sends an empty array and still closes.
		String[] allPaths = checkedPaths.toArray(new String[checkedPaths.size()]);
		if (pickingImages) {
			setResult(RESULT_OK, new Intent().putExtra("all_path", allPaths));
		} else {
			Intent i = new Intent(this, MasterActivity.class);
			i.putExtra("all_path", allPaths);
			// Passes on the album name this picker was started with, or null if it had none.
			i.putExtra("Album_title", getIntent().getStringExtra("Album_title"));
			startActivity(i);
		}
		// Runs in both branches, so the picker never stays on the back stack.
		finish();
	}

	/**
	 * Thumbnails of galleryPaths, drawn by the ImageLoader that MainActivity configures, each with
	 * a tick when it is in checkedPaths.
	 */
	final class GalleryAdapter extends BaseAdapter {

		LayoutInflater inflater;

		public GalleryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return galleryPaths.size();
		}

		public Object getItem(int position) {
			return galleryPaths.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old tick and picture, so both are set again below on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.gallery_item, null);
			}
			String path = galleryPaths.get(position);
			((CheckBox) convertView.findViewById(R.id.imgQueueMultiSelected)).setChecked(checkedPaths.contains(path));
			// Any exception from the loader is only printed and the row is still returned, so one
			// failing picture does not break the grid.
			try {
				ImageLoader.getInstance().displayImage("file://" + path,
						(ImageView) convertView.findViewById(R.id.imgQueue));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}
}
