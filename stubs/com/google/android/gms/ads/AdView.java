// Stand-in for the ad service's banner AdView: an empty View that layouts can hold; it loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No banner is ever loaded, so it takes no room.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
