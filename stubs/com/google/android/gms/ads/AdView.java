/*
 * Stand-in for the ad service's banner view (not the real ads SDK): an empty view that can be
 * placed in a layout and takes a request, but never shows an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Does nothing here; the real banner fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}

	/** No ad is ever loaded, so the banner takes no height. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}
}
