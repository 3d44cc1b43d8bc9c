/*
 * Stand-in for Google Mobile Ads' AdView: an ad service is not rebuilt here.
 * A plain View that the layout inflates; a loaded request shows as a grey banner.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This only greys the view and fetches no ad.
	 */
	public void loadAd(AdRequest request) {
		setBackgroundColor(Color.LTGRAY);
	}

}
