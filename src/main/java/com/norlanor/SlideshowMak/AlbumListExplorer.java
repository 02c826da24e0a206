/*
 * Shows the saved albums as a grid of folders under the app's Albums directory on external
 * storage, and lets the user open or delete one. onCreate scans that directory. It keeps each
 * subfolder whose name AlbumDatabase knows, deletes the rest from disk, and hands the kept list to
 * FolderAdapter. The adapter and both grid listeners read the shared albumDirs list by position,
 * so the list order is the grid order. A tap opens ViewSlides, and a long press asks for
 * confirmation before removing the folder and its database record.
 */
package com.norlanor.SlideshowMak;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AlbumListExplorer extends Activity {

	private GridView folderGrid;
	ArrayList<File> albumDirs;
	private FolderAdapter folderAdapter;
	AlbumDatabase albumManager;
	Dialog deleteDialog = null;
	File selectedAlbumDir = null;
	private File albumsDir;

	AdManager adManager;
	/**
	 * Deletes a plain file directly, or a directory after first recursing depth-first into each
	 * child. Results of delete() are not checked, so no error is raised when a file stays in
	 * place.
	 */
	public static void deleteRecursively(File f) throws IOException {
		if (f.isDirectory()) {
			if (f.list().length != 0) {
				for (String childName : f.list()) {
					deleteRecursively(new File(f, childName));
				}
				// The listing is read again after the children pass, so the directory itself is
				// deleted only when every child has actually gone.
				if (f.list().length == 0) {
					f.delete();
					System.out
							.println("Directory is deleted : " + f.getAbsolutePath());
				}
			} else {
				f.delete();
				System.out.println("Directory is deleted : " + f.getAbsolutePath());
			}
		} else {
			f.delete();
			System.out.println("File is deleted : " + f.getAbsolutePath());
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_album);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		adManager = new AdManager(AlbumListExplorer.this);
		folderGrid = (GridView) findViewById(R.id.allFolder);
		albumManager = new AlbumDatabase(this);

		albumDirs = new ArrayList<>();
		// Built as external storage root + "/" + app name + "/Albums/"; with an app name of X this
		// gives <root>/X/Albums/.
		albumsDir = new File(Environment.getExternalStorageDirectory()+"/"+getString(R.string.app_name)+"/Albums/");


		  // listFiles() returns null when the path is not a directory or cannot be read. In that
		  // case albumDirs stays empty and the grid shows nothing.
		  if(albumsDir.listFiles()!=null)
		  
		  
		  
		  for (final File f : albumsDir.listFiles()) {
		  Log.i("check", albumManager.existsByName(f.getName()) + "");
		  Log.i("check", f.getName() + "");
		  // A folder without a matching album record is treated as a leftover and removed from
		  // disk, so the grid lists only albums that AlbumDatabase knows by name.
		  if (albumManager.existsByName(f.getName())) {
		  albumDirs.add(f);
		  } else {
		  try {
		  deleteRecursively(f);
		  } catch (IOException e) {
		  e.printStackTrace();
		  }
		  
		  } }
		 if (albumDirs != null) { folderAdapter = new FolderAdapter(this);
		 folderGrid.setAdapter(folderAdapter); }
		 

		folderGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public final void onItemClick(AdapterView<?> parent, View view,
										  final int position, long id) {

				Intent i = new Intent(AlbumListExplorer.this, ViewSlides.class);
				// ViewSlides receives the folder name and the grid position; that position indexes
				// albumDirs, which is also the adapter's order.
				i.putExtra("albumName", albumDirs.get(position).getName());
				i.putExtra("position", position);
				startActivity(i);

				adManager.showInterstitial();
			}
		});

		folderGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
										   final int position, long id) {
				final String albumName = albumDirs.get(position).getName();

				// The path is rebuilt from albumsDir and the name, and it names the same folder as
				// the entry in albumDirs. It is kept in a field so the yes-button listener below
				// can read it.
				selectedAlbumDir = new File(albumsDir+"/" + albumName);
				Log.i("check", "directory/" + selectedAlbumDir);
				deleteDialog = new Dialog(AlbumListExplorer.this, R.style.TemplateDialog);
				deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				deleteDialog.setContentView(R.layout.dialog_album_save);
				// With cancel disabled, back presses do not close the dialog; only the yes and no
				// buttons do.
				deleteDialog.setCancelable(false);

				TextView msg = (TextView) deleteDialog.findViewById(R.id.saveMessage);
				msg.setText("Do  you want to delete"
						+ albumDirs.get(position).getName() + "?");

				deleteDialog.findViewById(R.id.yesBtn).setOnClickListener(

						new View.OnClickListener() {
							public final void onClick(View v) {
								try {
									// Files are removed first, then the database record, but only
									// if one still exists under that name.
									deleteRecursively(selectedAlbumDir);
								} catch (IOException e) {
									e.printStackTrace();
								}
								if (albumManager.existsByName(albumName)) {
									albumManager.deleteAlbum(albumManager
											.getAlbumByName(albumName));
								}
								deleteDialog.cancel();
								// Finishing closes the list instead of refreshing it; opening it
								// again reruns onCreate's scan, which no longer finds the deleted
								// folder.
								finish();
							}

						});
				deleteDialog.findViewById(R.id.noBtn).setOnClickListener(
						new View.OnClickListener() {
							public final void onClick(View v) {

								deleteDialog.cancel();
							}

						});

				deleteDialog.show();

				// Returning true consumes the long press, so the same touch does not also open the
				// album as a normal click.
				return true;
			}
		});

	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	protected void onResume() {
		super.onResume();
		// A fresh interstitial is requested each time the screen resumes, ahead of the
		// showInterstitial call in the tap handler.
		if (adManager != null) adManager.loadInterstitial();
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void onDestroy() {
		super.onDestroy();
	}

	protected void onStart() {
		super.onStart();
	}

	/**
	 * Grid adapter backed directly by the outer albumDirs list, with the position used as the item
	 * id. Every cell shows the same album icon plus the folder name.
	 */
	final class FolderAdapter extends BaseAdapter {

		LayoutInflater inflater;
		Context context;
		ImageView folderImage;
		TextView folderName;

		public FolderAdapter(Context context) {
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public final int getCount() {
			return albumDirs.size();
		}

		public final Object getItem(int position) {
			return albumDirs.get(position);
		}

		public final long getItemId(int position) {
			return position;
		}

		public final View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused. The icon and name are set on every call, so a reused cell
			// never keeps the previous album's name.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.folder_row, null);
			folderImage = (ImageView) convertView.findViewById(R.id.folderImage);
			folderName = (TextView) convertView.findViewById(R.id.folderName);

			folderImage.setBackgroundResource(R.drawable.album_icon);
			folderName.setText(albumDirs.get(position).getName());

			return convertView;
		}
	}

}
