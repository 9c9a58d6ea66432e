// Stand-in for the AerServ SDK's placement config.
package com.aerserv.sdk;

import android.content.Context;

public class AerServConfig {
	public AerServConfig(Context context, String placementID) {
	}
}
