/*
 * Fills a fixed set of banner views with native ads from the Appnext SDK, cycling through a batch
 * loaded once per instance. Either constructor requests numberOfAds ads. Its listener stores the
 * returned list, resets the index and calls the matching display method: showAd for views found
 * through an Activity, or showAd2 for views inside a given RelativeLayout. Each display call takes
 * the next ad round-robin, starts a background download of its icon, sets the title, rating and
 * button text, wires the click and privacy handlers and reports an impression. Calling the display
 * method again rotates to the next ad.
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

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class AppnextBanner {

	/**
	 * Index of the next ad to show; it wraps back to 0 once it reaches the list size.
	 */
	private int currAdNumber;
	private AppnextAPI bannerAppnextAPI;
	/**
	 * Latest batch from onAdsLoaded; it stays null until the first load succeeds, and until then
	 * the display methods do nothing.
	 */
	private ArrayList<AppnextAd> arrayList;
	/**
	 * Ad currently on screen. The click listeners read this field when tapped, so after a rotation
	 * they report the newer ad.
	 */
	private AppnextAd banner_ad;
	/**
	 * The constructor chosen sets exactly one of activity and relativeLayout and leaves the other
	 * null; showAd reads activity and showAd2 reads relativeLayout.
	 */
	private final Activity activity;
	private final RelativeLayout relativeLayout; //for programmatic layout

    //START OF SUPPORTING CLASS
    private class DownloadImage extends AsyncTask<String,Void,Bitmap> {
  	  /**
  	   * Target view for the decoded icon; it is null when the layout has no such id, and
  	   * onPostExecute then skips it.
  	   */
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
	  	    // Only the first URL is read; doInBackground runs off the UI thread, so the network
	  	    // read does not block the screen.
	  	    String imageURL = urls[0];
	  	    Bitmap bitmap = null;
	  	    try {
	  	      // Download Image from URL
	  	      InputStream input = new URL(imageURL).openStream();
	  	      // Decode Bitmap
	  	      bitmap = BitmapFactory.decodeStream(input);
	  	      input.close();
	  	    } catch (Exception e) {
	  	      // Any failure, such as a bad URL or a network error, leaves bitmap null, and
	  	      // onPostExecute treats that as nothing to show.
	  	      e.printStackTrace();
	  	    }
	  	    return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// Runs on the UI thread, so the view may be changed here; a null result keeps the
				// previous image.
				if (result != null && image != null) {
		  	      image.setImageBitmap(result);
		  	    }
			}
  	  }

	
	/**
	 * Starts the ad request at once; nothing is shown until the SDK calls onAdsLoaded.
	 */
	public AppnextBanner(String appnextPlacementID, Activity act, int numberOfAds) {
		relativeLayout = null;
		activity = act;
		bannerAppnextAPI = new AppnextAPI(activity, appnextPlacementID);
		bannerAppnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
			@Override
			public void onAdsLoaded(ArrayList<AppnextAd> arr) {
				arrayList = arr;
				// Restarting at 0 makes each new batch begin with its first ad.
				currAdNumber = 0;
				showAd();
			}
			// Load errors are ignored, so the banner views keep whatever they held before.
			@Override
			public void onError(String error) {}
		});
		bannerAppnextAPI.loadAds(new AppnextAdRequest().setCount(numberOfAds));		
	}
	
	/**
	 * Precondition: the instance was built with the Activity constructor, since every view is
	 * looked up through activity.
	 */
	public void showAd() {
		if (arrayList != null && !arrayList.isEmpty()) {
			// Example: with 3 ads and currAdNumber at 3, the index wraps to 0, so ads show in the
			// order 0, 1, 2, 0, and so on.
			if ( currAdNumber >= arrayList.size() ) {
				currAdNumber = 0;
			}
			// Post-increment reads the current index and moves it forward for the next call.
			banner_ad = arrayList.get(currAdNumber++);
			new DownloadImage((ImageView) activity.findViewById(R.id.banner_icon)).execute(banner_ad.getImageURL());
			TextView textView = (TextView) activity.findViewById(R.id.banner_title); 
			textView.setText(banner_ad.getAdDescription());
			textView = (TextView) activity.findViewById(R.id.banner_rating);
			textView.setText(banner_ad.getStoreRating());
			Button b = (Button) activity.findViewById(R.id.banner_install);
			b.setText(banner_ad.getButtonText());
			// The install button and the banner_click area both report a click on banner_ad.
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.adClicked(banner_ad);
				}
			});
			activity.findViewById(R.id.banner_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.adClicked(banner_ad);			
				}
			});
			activity.findViewById(R.id.banner_privacy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.privacyClicked(banner_ad);
				}
			});
			// An impression is reported each time an ad is put on screen, including repeats of the
			// same ad.
			bannerAppnextAPI.adImpression(banner_ad);
		}		
	}

	//For a layout created programmatically
	public AppnextBanner(String appnextPlacementID, RelativeLayout layout, int numberOfAds, Context ctx) {
		activity = null;
		relativeLayout = layout;
		// This form passes the given Context to the SDK and looks views up in the given layout.
		bannerAppnextAPI = new AppnextAPI(ctx, appnextPlacementID);
		bannerAppnextAPI.setAdListener(new AppnextAPI.AppnextAdListener() {
			@Override
			public void onAdsLoaded(ArrayList<AppnextAd> arr) {
				arrayList = arr;
				currAdNumber = 0;
				showAd2();
			}
			@Override
			public void onError(String error) {}
		});
		bannerAppnextAPI.loadAds(new AppnextAdRequest().setCount(numberOfAds));		
	}

	/**
	 * Same steps as showAd, but views come from relativeLayout, so it needs the layout
	 * constructor; activity is null there.
	 */
	public void showAd2() {
		if (arrayList != null && !arrayList.isEmpty()) {
			if ( currAdNumber >= arrayList.size() ) {
				currAdNumber = 0;
			}
			banner_ad = arrayList.get(currAdNumber++);
			new DownloadImage((ImageView) relativeLayout.findViewById(R.id.banner_icon)).execute(banner_ad.getImageURL());
			TextView textView = (TextView) relativeLayout.findViewById(R.id.banner_title); 
			textView.setText(banner_ad.getAdDescription());
			textView = (TextView) relativeLayout.findViewById(R.id.banner_rating);
			textView.setText(banner_ad.getStoreRating());
			Button b = (Button) relativeLayout.findViewById(R.id.banner_install);
			b.setText(banner_ad.getButtonText());
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.adClicked(banner_ad);
				}
			});
			relativeLayout.findViewById(R.id.banner_click).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.adClicked(banner_ad);			
				}
			});
			relativeLayout.findViewById(R.id.banner_privacy).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bannerAppnextAPI.privacyClicked(banner_ad);
				}
			});
			bannerAppnextAPI.adImpression(banner_ad);
		}		
	}
}
