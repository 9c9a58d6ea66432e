// Stand-in for the Avocarrot SDK's ad assets: the parts that the banner shows.
package com.avocarrot.sdk.nativeassets.model;

public class NativeAssets {
	private final String text;
	private final String callToAction;
	private final Rating rating;
	private final Image icon;

	public NativeAssets(String text, String callToAction, Rating rating, Image icon) {
		this.text = text;
		this.callToAction = callToAction;
		this.rating = rating;
		this.icon = icon;
	}

	public String getText() {
		return text;
	}

	public String getCallToAction() {
		return callToAction;
	}

	public Rating getRating() {
		return rating;
	}

	public Image getIcon() {
		return icon;
	}
}
