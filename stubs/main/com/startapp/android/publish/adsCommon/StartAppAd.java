package com.startapp.android.publish.adsCommon;

import android.content.Context;

/**
 * Stand-in for the ad service's interstitial: the ad network is not rebuilt here.
 * It only remembers that an ad was loaded and shown, and shows nothing.
 */
public class StartAppAd {

	public boolean loaded, shown;

	public StartAppAd(Context context) {
	}

	public void loadAd() {
		loaded = true;
	}

	public void showAd() {
		shown = loaded;
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
