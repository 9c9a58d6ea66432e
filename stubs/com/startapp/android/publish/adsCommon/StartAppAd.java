// Stand-in for the StartApp SDK's ads: no network and no splash; every interstitial shown is
// counted in `shown`.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
	public static int shown;

	public static void disableSplash() {
	}

	public static void showAd(Context context) {
		shown++;
	}
}
