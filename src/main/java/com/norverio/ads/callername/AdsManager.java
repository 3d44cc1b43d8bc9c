/*
 * Loads a banner ad into a view of the given activity, but only while a network connection is
 * active. onCreateAd does nothing, and onResumeAd keeps the last view it found in a static field.
 */
package com.norverio.ads.callername;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AdsManager {
	private static AdView adView;

	public static void onCreateAd(Activity con) {

	}

	public static void onResumeAd(Activity con, int index) {

		// Any Exception or Error thrown here, such as from a missing view id or an absent network
		// service, is swallowed, so ad loading cannot end the activity's resume.
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			boolean isConnected = connectivityManager.getActiveNetworkInfo() != null
					&& connectivityManager.getActiveNetworkInfo().isConnected();

			if (isConnected) {
				adView = con.findViewById(index);

				AdRequest adRequest = new AdRequest.Builder().build();
				adView.setVisibility(View.VISIBLE);
				adView.loadAd(adRequest);
			}

		} catch (Exception e) {

		}

		catch (Error r) {

		}

	}

}
