// Stand-in for the Avocarrot native ads SDK, which no registry here serves: no network. Each load
// hands out the next ad that a test or a run put in `served`, or reports a failure when none is left.
package com.avocarrot.sdk.nativeassets;

import android.content.Context;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;

import java.util.ArrayList;
import java.util.List;

public class NativeAssetsAdPool {
	public static final List<NativeAssetsAd> served = new ArrayList<NativeAssetsAd>();

	public static NativeAssetsAd load(Context context, String publisherKey, NativeAssetsConfig.Builder config,
			NativeAssetsAdCallback callback) {
		// The publisher key and config are ignored, and the callback runs before load returns,
		// where Avocarrot answers after loading.
		if (served.isEmpty()) {
			NativeAssetsAd ad = new NativeAssetsAd(null);
			callback.onAdFailed(ad, ResponseStatus.NO_FILL);
			return ad;
		}
		NativeAssetsAd ad = served.remove(0);
		callback.onAdLoaded(ad, ad.getAssets());
		return ad;
	}
}
