// Stand-in for the StartApp ads SDK, which no registry here serves: nothing to set up.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {
	public static void init(Context context, String appID, boolean returnAds) {
	}
}
