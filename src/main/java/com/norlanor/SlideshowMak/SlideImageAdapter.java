/*
 * Shows the images of the slideshow being edited as a list, each row with a delete button. The
 * list has no copy of its own: count, items and thumbnails are all read from
 * MasterActivity.getInstance().imagePaths on each call. Deleting a row removes that path, rebuilds
 * every slide of MasterActivity's slider from the paths that remain, and then refreshes the list.
 */
package com.norlanor.SlideshowMak;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("NewApi")
public final class SlideImageAdapter extends BaseAdapter {

	LayoutInflater inflater;
	Context context;
	Animation zoomAnimation;	
	ImageLoader imageLoader;
	public SlideImageAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		zoomAnimation = AnimationUtils.loadAnimation(
				this.context, R.anim.zoom_out);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return MasterActivity.getInstance().imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return MasterActivity.getInstance().imagePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's views in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static final class ImageRowHolder {
	    ImageView image;
	    ImageButton closeButton;
	    
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ImageRowHolder rowHolder;
		if (convertView == null) {
			rowHolder = new ImageRowHolder();
			convertView = inflater.inflate(R.layout.image_row, null);		
			rowHolder.image = (ImageView) convertView
					.findViewById(R.id.image1);			
			rowHolder.closeButton = (ImageButton) convertView.findViewById(R.id.btn_close);
			convertView.setTag(rowHolder);
		}

		rowHolder = (ImageRowHolder) convertView.getTag();
		
		// A new listener is set on every bind, so the captured position always matches the row as
		// it is shown at that moment.
		rowHolder.closeButton.setOnClickListener(new View.OnClickListener() {
			
			
			public void onClick(View v) {
				
				// A delete is ignored when only one image remains, so this button never empties
				// the slideshow.
				if(MasterActivity.getInstance().imagePaths.size()>1)
				{
					MasterActivity.getInstance().imagePaths.remove(position);
					Log.i("tag", ""+MasterActivity.getInstance().imagePaths.size());
					MasterActivity.getInstance().slider.removeAllSliders();
					MasterActivity.getInstance().slider.destroyDrawingCache();
					for (String string : MasterActivity.getInstance().imagePaths) {
						
						MasterActivity.getInstance().currentSlider = new TextSliderView(context);
		   	    		MasterActivity.getInstance().currentSlider.image("file://"+string);
		   	    		MasterActivity.getInstance().currentSlider.bundle(new Bundle()).setOnSliderClickListener(MasterActivity.getInstance());
		   	    		MasterActivity.getInstance().slider.addSlider(MasterActivity.getInstance().currentSlider);
					}
					notifyDataSetChanged();
				}
				
			}
		});

		try {
			// Thumbnails are loaded by the shared ImageLoader from a file URI; any failure is only
			// printed, and the row stays without an image.
			imageLoader.displayImage(toFileUri(MasterActivity.getInstance().imagePaths.get(position)).toString(),
					rowHolder.image);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	private static Uri toFileUri(String path) {
        Uri uri = null;
        try {
            uri = Uri.parse("file://" + path);
        } catch (Exception e) {
        }
        return uri;
    }

}
