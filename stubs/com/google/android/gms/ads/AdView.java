/*
 * Stand-in for the ad service's banner view: a plain empty View that keeps the size and unit it
 * is given and loads no ads.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdSize mAdSize;
	String mAdUnitId;
	AdRequest mRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		mRequest = request;
	}
}
