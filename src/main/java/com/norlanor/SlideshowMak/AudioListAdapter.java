/*
 * Fills a list with the names from the musicArray resource, one row per name, with a radio button
 * on each row. The checked row is the one whose position equals the shared
 * MasterActivity.selectedAudioIndex.
 */
package com.norlanor.SlideshowMak;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

public final class AudioListAdapter extends BaseAdapter{
   
	Context context;
	LayoutInflater inflater;
	String[] musicNames;
	/**
	 * These hold the views of the most recently bound row only; they are overwritten on every
	 * getView call.
	 */
	TextView nameView = null;
	RadioButton radio = null;

	public AudioListAdapter(Context context){
		this.context = context;
		musicNames = context.getResources().getStringArray(R.array.musicArray);
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return musicNames.length;
	}

	@Override
	public Object getItem(int position) {
		return musicNames[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are recycled, so every field below is set again on each call to clear what an
			// older position left behind.
			convertView = inflater.inflate(R.layout.audio_row, null);
		}
		nameView =  (TextView) convertView
				.findViewById(R.id.audioName);
		radio = (RadioButton) convertView
				.findViewById(R.id.audioRadio);

		nameView.setText(musicNames[position]);
		// Tags the button with its row position so that code reading the tag can tell which song
		// the button stands for.
		radio.setTag(position);
		// Exactly one row appears checked, the one at selectedAudioIndex; an index outside the
		// list leaves every row unchecked.
		radio.setChecked(position == MasterActivity.selectedAudioIndex);


		if(radio.isChecked()){
			MasterActivity.selectedAudioIndex = position;
		} 


		return convertView;

	}
}
