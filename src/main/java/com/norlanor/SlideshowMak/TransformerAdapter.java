/*
 * Lists the names of every SliderLayout.Transformer constant as a pick list, one black text row
 * per constant. A row's position equals the constant's ordinal, which is the number ViewSlides
 * passes to setPresetTransformer.
 */
package com.norlanor.SlideshowMak;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

public final class TransformerAdapter extends BaseAdapter {
	private Context context;
	
	public TransformerAdapter(Context context) {
		this.context = context;
	}

	public int getCount() {
		return SliderLayout.Transformer.values().length;
	}

	public Object getItem(int position) {
		return SliderLayout.Transformer.values()[position].toString();
	}

	
	public long getItemId(int position) {
		return position;
	}

	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Each call inflates a fresh row and does not reuse convertView. The cast requires the
		// root view of the item layout to be a TextView.
		TextView v = (TextView)LayoutInflater.from(context).inflate(R.layout.item,null);
        v.setText(getItem(position).toString());
        v.setTextColor(Color.BLACK);
        return v;
     }

}
