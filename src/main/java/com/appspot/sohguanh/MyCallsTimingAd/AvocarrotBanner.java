/*
 * Fills a banner's views with native ads from the Avocarrot SDK, rotating through the ads this
 * instance loaded. Each constructor issues numberOfAds separate load requests. Their callbacks
 * append each successful ad, with its assets, as a NativeInfo to a shared list, and the
 * constructor then calls the matching display method once. showAd looks views up through an
 * Activity and showAd2 through a given RelativeLayout. Each takes the next NativeInfo round-robin,
 * fills the icon, title, rating and call-to-action, hides the privacy view and hands the views to
 * the SDK for click and impression tracking.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avocarrot.sdk.mediation.ResponseStatus;
import com.avocarrot.sdk.nativeassets.NativeAssetsAd;
import com.avocarrot.sdk.nativeassets.NativeAssetsAdPool;
import com.avocarrot.sdk.nativeassets.NativeAssetsConfig;
import com.avocarrot.sdk.nativeassets.listeners.NativeAssetsAdCallback;
import com.avocarrot.sdk.nativeassets.model.Image;
import com.avocarrot.sdk.nativeassets.model.NativeAssets;
import com.avocarrot.sdk.nativeassets.model.Rating;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class AvocarrotBanner {
	
	/**
	 * Position of the next NativeInfo to show; it resets to 0 when it reaches the list size.
	 */
	private int currAdNumber;
	/**
	 * Grows as load callbacks succeed, so its size runs from 0 up to numberOfAds; failed loads add
	 * nothing.
	 */
	private ArrayList<NativeInfo> arrayList;
	/**
	 * Each load call in the constructor loop overwrites this, so it ends up holding the handle
	 * from the last request.
	 */
	private NativeAssetsAd nativeAssetsAd;
	/**
	 * NativeInfo currently on screen.
	 */
	private NativeInfo nativeInfo;
	/**
	 * Only one of activity and relativeLayout is non-null, depending on the constructor, and that
	 * decides whether showAd or showAd2 can be used.
	 */
	private final Activity activity;
	private final RelativeLayout relativeLayout; //for layout programmatically

    //START OF SUPPORTING CLASS
    private class DownloadImage extends AsyncTask<String,Void,Bitmap> {
  	  private ImageView image;
  	 
  	  public DownloadImage(ImageView image){
  	    this.image = image;
  	  }
  	 
  	  @Override
  	  protected void onPreExecute() {
  	    super.onPreExecute();
  	  }
  	 
			@Override
			protected Bitmap doInBackground(String... urls) {
	  	    // Only urls[0] is read, and the download runs on a background thread.
	  	    String imageURL = urls[0];
	  	    Bitmap bitmap = null;
	  	    try {
	  	      // Download Image from URL
	  	      InputStream input = new URL(imageURL).openStream();
	  	      // Decode Bitmap
	  	      bitmap = BitmapFactory.decodeStream(input);
	  	      input.close();
	  	    } catch (Exception e) {
	  	      // On any exception the result stays null.
	  	      e.printStackTrace();
	  	    }
	  	    return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread; a null result or a missing view leaves the image as it
				// was.
				if (result != null && image != null) {
		  	      image.setImageBitmap(result);
		  	    }
			}
  	  }

	/**
	 * Each loop pass issues its own request with the same config, so up to numberOfAds ads may
	 * arrive; with 0 or less, no request is made and the list stays empty.
	 */
	public AvocarrotBanner(String publisherKey, Activity act, int numberOfAds) {
		relativeLayout = null;
		activity = act;
		// Asks the SDK to prefetch the icon, the main image and the ad-choice icon along with each
		// ad.
		NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder().prefetchIcon(true).prefetchImage(true).prefetchAdChoiceIcon(true);
		// Created before the loop so every callback has a list to add to.
		arrayList = new ArrayList<NativeInfo>();
		for(int i=0;i< numberOfAds;i++) {
			nativeAssetsAd = NativeAssetsAdPool.load(activity, publisherKey, builder, new NativeAssetsAdCallback() {
				@Override
				public void onAdLoaded(NativeAssetsAd nAd, NativeAssets nAssets) {
					// Ads missing either the ad object or its assets are dropped, so every stored
					// NativeInfo has both.
					if ( nAd != null && nAssets != null ) {
						arrayList.add(new NativeInfo(nAd, nAssets));
					}
				}
				@Override
				public void onAdFailed(NativeAssetsAd nAd, ResponseStatus status) {}
				@Override
				public void onAdOpened(NativeAssetsAd nAd) {}
				@Override
				public void onAdClicked(NativeAssetsAd nAd) {}
			});
		}
		// Shows an ad only if a callback has already added one; otherwise the banner stays as laid
		// out until showAd is called again.
		showAd();
	}
	
	/**
	 * Needs the Activity constructor, since views are looked up through activity.
	 */
	public void showAd() {
		if (arrayList != null && !arrayList.isEmpty()) {
			// Example: 2 stored ads give the index sequence 0, 1, 0, 1 across calls.
			if ( currAdNumber >= arrayList.size() ) {
				currAdNumber = 0;
			}
			nativeInfo = arrayList.get(currAdNumber++);

			// It lists every view that counts as part of the ad.
			final List<View> clickableViews = new ArrayList<View>();
			clickableViews.add(activity.findViewById(R.id.avocarrot_banner_icon));
			clickableViews.add(activity.findViewById(R.id.avocarrot_banner_title));
			clickableViews.add(activity.findViewById(R.id.avocarrot_banner_rating));
			clickableViews.add(activity.findViewById(R.id.avocarrot_banner_install));
			clickableViews.add(activity.findViewById(R.id.avocarrot_banner_click));
			
			ImageView imgView = (ImageView) activity.findViewById(R.id.avocarrot_banner_icon);
			Image image =  nativeInfo.nativeAssets.getIcon();
			// The icon view is filled and shown only when both the icon asset and the view exist.
			if ( image != null && imgView != null) {
				imgView.setAdjustViewBounds(true);
				int width = image.getWidth();
				int height = image.getHeight();
				// Caps the view at the image's own pixel size while adjustViewBounds keeps the
				// aspect ratio; a zero or negative size leaves the limits unchanged.
				if (width > 0 && height > 0) {
					imgView.setMaxWidth(width);
					imgView.setMaxHeight(height);
				}
				imgView.setImageDrawable(image.getDrawable());
				imgView.setVisibility(View.VISIBLE);
			} else {
		        // With no icon the view is set to GONE rather than left blank, so it takes no
		        // space in the layout.
		        imgView.setImageDrawable(null);
		        imgView.setVisibility(View.GONE);					
			}
			
			TextView textView = (TextView) activity.findViewById(R.id.avocarrot_banner_title); 
			String title = nativeInfo.nativeAssets.getText();
			textView.setText(title);
			
			TextView ratingView = (TextView) activity.findViewById(R.id.avocarrot_banner_rating);
			Rating starRating = nativeInfo.nativeAssets.getRating();
			if ( ratingView != null && starRating != null ) {
				// The value is printed as a float, so 4.5 shows as "4.5" and 4 shows as "4.0".
				ratingView.setText(String.valueOf((float)starRating.getValue()));
				ratingView.setVisibility(View.VISIBLE);
			} else {
				// Without a rating the view is hidden, so no value from an earlier ad stays
				// visible.
				ratingView.setVisibility(View.GONE);
			}
			
			Button b = (Button) activity.findViewById(R.id.avocarrot_banner_install);
			b.setText(nativeInfo.nativeAssets.getCallToAction());
			// The ad on screen takes the taps on these views, so a tap opens it.
			nativeInfo.nativeAssetsAd.registerViewsForClick(clickableViews);
			// Privacy  
			View view = activity.findViewById(R.id.avocarrot_banner_privacy);
			// The privacy view is hidden for every ad.
			view.setVisibility(View.GONE);
			
			// Impression tracking is tied to the avocarrot_banner_click view alone, not to every
			// clickable view.
			nativeInfo.nativeAssetsAd.registerViewForImpression(activity.findViewById(R.id.avocarrot_banner_click));
		}
	}

	/* Keeps a loaded nativeAssetsAd together with its nativeAssets
	 */
	class NativeInfo {
		/**
		 * Public fields, set once in the constructor; the display methods read them directly.
		 */
		public NativeAssetsAd nativeAssetsAd;
		public NativeAssets nativeAssets;
		public NativeInfo(NativeAssetsAd nad, NativeAssets na) {
			nativeAssetsAd = nad;
			nativeAssets = na;
		}
	}	

	//For a layout created programmatically
	public AvocarrotBanner(String publisherKey, RelativeLayout layout, int numberOfAds, Context ctx) {
		activity = null;
		relativeLayout = layout;		
		// Same setup as the Activity constructor, except that requests go through ctx and views
		// come from layout.
		NativeAssetsConfig.Builder builder = new NativeAssetsConfig.Builder().prefetchIcon(true).prefetchImage(true).prefetchAdChoiceIcon(true);
		arrayList = new ArrayList<NativeInfo>();
		for(int i=0;i< numberOfAds;i++) {
			nativeAssetsAd = NativeAssetsAdPool.load(ctx, publisherKey, builder, new NativeAssetsAdCallback() {
				@Override
				public void onAdLoaded(NativeAssetsAd nAd, NativeAssets nAssets) {
					if ( nAd != null && nAssets != null ) {
						arrayList.add(new NativeInfo(nAd, nAssets));
					}
				}
				@Override
				public void onAdFailed(NativeAssetsAd nAd, ResponseStatus status) {}
				@Override
				public void onAdOpened(NativeAssetsAd nAd) {}
				@Override
				public void onAdClicked(NativeAssetsAd nAd) {}
			});
		}
		// As in the Activity form, only ads already added by callbacks can be shown here.
		showAd2();		
	}

	/**
	 * Mirror of showAd that searches relativeLayout, so it needs the layout constructor.
	 */
	public void showAd2() {
		if (arrayList != null && !arrayList.isEmpty()) {
			if ( currAdNumber >= arrayList.size() ) {
				currAdNumber = 0;
			}
			nativeInfo = arrayList.get(currAdNumber++);

			final List<View> clickableViews = new ArrayList<View>();
			clickableViews.add(relativeLayout.findViewById(R.id.avocarrot_banner_icon));
			clickableViews.add(relativeLayout.findViewById(R.id.avocarrot_banner_title));
			clickableViews.add(relativeLayout.findViewById(R.id.avocarrot_banner_rating));
			clickableViews.add(relativeLayout.findViewById(R.id.avocarrot_banner_install));
			clickableViews.add(relativeLayout.findViewById(R.id.avocarrot_banner_click));
			
			ImageView imgView = (ImageView) relativeLayout.findViewById(R.id.avocarrot_banner_icon);
			Image image =  nativeInfo.nativeAssets.getIcon();
			if ( image != null && imgView != null) {
				imgView.setAdjustViewBounds(true);
				int width = image.getWidth();
				int height = image.getHeight();
				if (width > 0 && height > 0) {
					imgView.setMaxWidth(width);
					imgView.setMaxHeight(height);
				}
				imgView.setImageDrawable(image.getDrawable());
				imgView.setVisibility(View.VISIBLE);
			} else {
		        imgView.setImageDrawable(null);
		        imgView.setVisibility(View.GONE);					
			}
			
			TextView textView = (TextView) relativeLayout.findViewById(R.id.avocarrot_banner_title); 
			String title = nativeInfo.nativeAssets.getText();
			textView.setText(title);
			
			TextView ratingView = (TextView) relativeLayout.findViewById(R.id.avocarrot_banner_rating);
			Rating starRating = nativeInfo.nativeAssets.getRating();
			if ( ratingView != null && starRating != null ) {
				ratingView.setText(String.valueOf((float)starRating.getValue()));
				ratingView.setVisibility(View.VISIBLE);
			} else {
				ratingView.setVisibility(View.GONE);
			}
			
			Button b = (Button) relativeLayout.findViewById(R.id.avocarrot_banner_install);
			b.setText(nativeInfo.nativeAssets.getCallToAction());
			// Hands the same five views to the SDK, so a tap on any of them opens the ad.
			nativeInfo.nativeAssetsAd.registerViewsForClick(clickableViews);
			// Privacy  
			View view = relativeLayout.findViewById(R.id.avocarrot_banner_privacy);
			view.setVisibility(View.GONE);
			
			// The impression is tracked only on the click-area view.
			nativeInfo.nativeAssetsAd.registerViewForImpression(relativeLayout.findViewById(R.id.avocarrot_banner_click));
		}
	}

}
