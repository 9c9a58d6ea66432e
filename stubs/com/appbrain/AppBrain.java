// Stand-in for the AppBrain ads SDK, which no registry here serves: no network; every interstitial
// shown is counted in `shown`.
package com.appbrain;

import android.content.Context;

public class AppBrain {
	public static int shown;

	public static void init(Context context) {
	}

	public static AppBrain getAds() {
		return new AppBrain();
	}

	public void showInterstitial(Context context) {
		shown++;
	}
}
