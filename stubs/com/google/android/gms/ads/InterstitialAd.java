/*
 * Stand-in for the ad service's full-screen ad (not the real ads SDK): it keeps its unit id and
 * takes requests, but no ad is ever loaded, so isLoaded() stays false and show() shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	String adUnitId;

	/**
	 * The context is ignored here, unlike in the real ad.
	 */
	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
