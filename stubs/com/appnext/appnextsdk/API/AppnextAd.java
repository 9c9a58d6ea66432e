// Stand-in for the Appnext SDK's ad: the fields that the banner shows.
package com.appnext.appnextsdk.API;

public class AppnextAd {
	private final String imageURL;
	private final String adDescription;
	private final String storeRating;
	private final String buttonText;

	public AppnextAd(String imageURL, String adDescription, String storeRating, String buttonText) {
		this.imageURL = imageURL;
		this.adDescription = adDescription;
		this.storeRating = storeRating;
		this.buttonText = buttonText;
	}

	public String getImageURL() {
		return imageURL;
	}

	public String getAdDescription() {
		return adDescription;
	}

	public String getStoreRating() {
		return storeRating;
	}

	public String getButtonText() {
		return buttonText;
	}
}
