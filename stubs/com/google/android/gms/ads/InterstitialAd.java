// Stand-in for the Google Mobile Ads interstitial: the ad service is not rebuilt here, so an ad
// never loads, isLoaded() stays false and every screen goes on without one.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

	private AdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		// Never invoked, so onAdClosed never fires.
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
