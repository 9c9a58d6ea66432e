// Stand-in for the AerServ SDK's interstitial: no network; every show is counted in `shown`.
package com.aerserv.sdk;

public class AerServInterstitial {
	public static int shown;

	public AerServInterstitial(AerServConfig config) {
	}

	public void show() {
		shown++;
	}
}
