// Stand-in for the Avocarrot SDK's native ad: it keeps its assets and records the views that are
// registered for clicks and for the impression.
package com.avocarrot.sdk.nativeassets;

import android.view.View;

import com.avocarrot.sdk.nativeassets.model.NativeAssets;

import java.util.List;

public class NativeAssetsAd {
	private final NativeAssets assets;
	public List<View> clickViews;
	public View impressionView;

	public NativeAssetsAd(NativeAssets assets) {
		this.assets = assets;
	}

	NativeAssets getAssets() {
		return assets;
	}

	public void registerViewsForClick(List<View> views) {
		clickViews = views;
	}

	public void registerViewForImpression(View view) {
		impressionView = view;
	}
}
