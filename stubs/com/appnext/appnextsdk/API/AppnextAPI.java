// Stand-in for the Appnext native ads SDK, which no registry here serves: no network. loadAds hands
// out the ads that a test or a run put in `served`; clicks, privacy clicks and impressions are
// recorded in the lists below.
package com.appnext.appnextsdk.API;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppnextAPI {
	public static final List<AppnextAd> served = new ArrayList<AppnextAd>();
	public static final List<AppnextAd> clicked = new ArrayList<AppnextAd>();
	public static final List<AppnextAd> privacyClicked = new ArrayList<AppnextAd>();
	public static final List<AppnextAd> impressions = new ArrayList<AppnextAd>();

	public interface AppnextAdListener {
		void onAdsLoaded(ArrayList<AppnextAd> ads);
		void onError(String error);
	}

	private AppnextAdListener listener;

	/**
	 * Context and placementID are ignored, where Appnext uses the placement to request its ads.
	 */
	public AppnextAPI(Context context, String placementID) {
	}

	public void setAdListener(AppnextAdListener listener) {
		this.listener = listener;
	}

	/** Hands out at most the request's count of the served ads, in the order they were put up. */
	public void loadAds(AppnextAdRequest request) {
		// The listener is called before loadAds returns, where Appnext answers only after its
		// network request.
		if (served.isEmpty()) {
			listener.onError("no ads served");
			return;
		}
		ArrayList<AppnextAd> ads = new ArrayList<AppnextAd>();
		while (!served.isEmpty() && ads.size() < request.getCount()) {
			ads.add(served.remove(0));
		}
		listener.onAdsLoaded(ads);
	}

	public void adClicked(AppnextAd ad) {
		clicked.add(ad);
	}

	public void privacyClicked(AppnextAd ad) {
		privacyClicked.add(ad);
	}

	public void adImpression(AppnextAd ad) {
		impressions.add(ad);
	}
}
