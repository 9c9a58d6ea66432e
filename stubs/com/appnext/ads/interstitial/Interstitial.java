// Stand-in for the Appnext SDK's interstitial: no network; loadAd makes it ready at once and every
// showAd is counted in `shown`.
package com.appnext.ads.interstitial;

import android.content.Context;

public class Interstitial {
	public static int shown;
	private boolean loaded;

	public Interstitial(Context context, String placementID) {
	}

	public void loadAd() {
		loaded = true;
	}

	public boolean isAdLoaded() {
		return loaded;
	}

	public void showAd() {
		shown++;
	}
}
