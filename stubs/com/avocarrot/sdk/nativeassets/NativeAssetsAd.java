// Stand-in for the Avocarrot SDK's native ad: it keeps its assets, takes the taps on the views
// registered for clicks and counts them as opens, and records the view registered for the impression.
package com.avocarrot.sdk.nativeassets;

import android.view.View;

import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.List;

public class NativeAssetsAd {
	private final NativeAssets assets;
	public int opened;
	public View impressionView;

	public NativeAssetsAd(NativeAssets assets) {
		this.assets = assets;
	}

	NativeAssets getAssets() {
		return assets;
	}

	public void registerViewsForClick(List<View> views) {
		for (View view : views) {
			// A tap here only adds to opened and the callback is never told, unlike Avocarrot,
			// which reports taps through onAdClicked.
			view.setOnClickListener(v -> opened++);
		}
	}

	public void registerViewForImpression(View view) {
		impressionView = view;
	}
}
