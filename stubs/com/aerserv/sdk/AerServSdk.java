// Stand-in for the AerServ ads SDK, which no registry here serves: nothing to set up.
package com.aerserv.sdk;

import android.content.Context;

public class AerServSdk {
	public static void init(Context context, String appID) {
	}
}
