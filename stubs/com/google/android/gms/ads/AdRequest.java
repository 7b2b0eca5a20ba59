/*
 * Stand-in for the ad service's AdRequest (not the real ads SDK): an empty request that the
 * stand-in AdView and InterstitialAd accept. No ad is ever fetched.
 */
package com.google.android.gms.ads;

public class AdRequest {

	AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			// An empty request, holding none of the options the real builder collects.
			return new AdRequest();
		}
	}
}
