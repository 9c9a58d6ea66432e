// Stand-in for the MobFox ads SDK's interstitial, which no registry here serves: no network; load
// reports the ad loaded at once and every show is counted in `shown`.
package com.mobfox.sdk.interstitialads;

import android.content.Context;

public class InterstitialAd {
	public static int shown;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void setInventoryHash(String hash) {
	}

	public void load() {
		listener.onInterstitialLoaded(this);
	}

	/**
	 * No ad appears, and onInterstitialShown and onInterstitialClosed are never called, unlike
	 * MobFox, which calls them around its display.
	 */
	public void show() {
		shown++;
	}
}
