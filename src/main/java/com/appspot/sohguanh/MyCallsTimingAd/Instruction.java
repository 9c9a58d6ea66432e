/*
 * Shows an instructions screen whose header and text depend on the "instruction_tab" intent extra,
 * with a close button and an About/Exit menu. onCreate initialises several ad SDKs before
 * inflating the layout. init then wires the views, builds the HTML-formatted instruction text and
 * prepares two interstitials. When the activity is destroyed, one of five ad networks is picked at
 * random to show an interstitial. The mobfox interstitial is shown from its listener once loaded,
 * and the appnext one only if its earlier load has finished.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aerserv.sdk.AerServConfig;
import com.aerserv.sdk.AerServInterstitial;
import com.aerserv.sdk.AerServSdk;
import com.appbrain.AppBrain;
import com.appnext.ads.interstitial.Interstitial;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.mobfox.sdk.interstitialads.InterstitialAdListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public class Instruction extends Activity {

	/**
	 * Cached in init and also used by the menu methods, which run after onCreate.
	 */
	private Resources m_resources;
	private TextView m_txtInstructionHeader;
	private TextView m_txtInstruction;
	private Button m_btnClose;	
	private InterstitialAd mobfoxInterstitial;
	private Interstitial appNextInterstitial;

	/**
	 * Must run after setContentView, because it looks views up by id.
	 */
	private void init(Bundle savedInstanceState) {
		
	    m_resources = getResources();

		m_btnClose = (Button) findViewById(R.id.btnClose);  
		m_btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the activity, which leads to onDestroy and its random interstitial.
				Instruction.this.finish();
			}
		});
		
		m_txtInstructionHeader = (TextView) findViewById(R.id.txtInstructionHeader);
		m_txtInstruction = (TextView) findViewById(R.id.txtInstruction); 

		// A missing extra defaults to 0, the timing text; values other than 0 or 1 leave both
		// views with the layout's own text.
		int whichTab = getIntent().getIntExtra("instruction_tab", 0);
		if ( whichTab == 0 ) {
			m_txtInstructionHeader.setText(m_resources.getString(R.string.timing));
			m_txtInstruction.setText(getTimingInstruction());		
		} else if ( whichTab == 1 ) {
			m_txtInstructionHeader.setText(m_resources.getString(R.string.admin));
			m_txtInstruction.setText(getAdminInstruction());		
		}

		//Initialize mobfox interstitial ad...
		mobfoxInterstitial = new InterstitialAd(Instruction.this);
		mobfoxInterstitial.setListener(new InterstitialAdListener() {

			@Override
			public void onInterstitialLoaded(InterstitialAd interstitial) {
				// Shows the ad as soon as it loads; load is called only from onDestroy, so this
				// fires then.
				interstitial.show();
			}

			@Override
			public void onInterstitialFailed(InterstitialAd interstitial, Exception e) {}

			@Override
			public void onInterstitialClosed(InterstitialAd interstitial) {}

			@Override
			public void onInterstitialFinished() {}

			@Override
			public void onInterstitialClicked(InterstitialAd interstitial) {}

			@Override
			public void onInterstitialShown(InterstitialAd interstitial) {}
		});
		mobfoxInterstitial.setInventoryHash("YOUR_MOBFOX_INVENTORY_HASH");
		
		// Initialize app next interstitial ad
		appNextInterstitial = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID");
        // Loading starts here so the ad may be ready by the time onDestroy checks isAdLoaded.
        appNextInterstitial.loadAd();
		
		//appbrain ad init
		AppBrain.init(this);
		
	}

	private Spanned getTimingInstruction() {
		StringBuffer bufferInfo = new StringBuffer();
		bufferInfo.append(m_resources.getString(R.string.timing_instruction_1));
		// The <p> tag makes Html.fromHtml set the two strings apart as separate paragraphs.
		bufferInfo.append("<p>");
		bufferInfo.append(m_resources.getString(R.string.timing_instruction_2));
		// Returns styled text, so markup in the string resources is rendered rather than shown
		// literally.
		return Html.fromHtml(bufferInfo.toString());		
	}

	private Spanned getAdminInstruction() {
		StringBuffer bufferInfo = new StringBuffer();
		bufferInfo.append(m_resources.getString(R.string.admin_instruction_1));
		return Html.fromHtml(bufferInfo.toString());		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDKs are initialised before setContentView and init; disableSplash turns off
		// StartApp's splash ad.
		StartAppSDK.init(Instruction.this, "YOUR_STARTAPP_APP_ID", true);
		StartAppAd.disableSplash(); 
		//Aerserv init
		AerServSdk.init(this, "YOUR_AERSERV_APP_ID");
	
		setContentView(R.layout.instruction);
		// init depends on the content view set on the line before.
		init(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// A new Random each time; nextInt(5) picks 0 to 4 with equal odds, so, for example, 2
		// selects the mobfox branch.
		Random rand = new Random();
		int numberToShow = rand.nextInt(5);  //0 for aerserv, 1 for startapp, 2 for mobfox, 3 for appbrain, 4 for appnext
		//Aerserv ad and mobfox...
		if ( numberToShow == 0 ) {
			AerServInterstitial interstitial = new AerServInterstitial(new AerServConfig(this, "YOUR_AERSERV_PLACEMENT_ID"));
			interstitial.show();					
		} else if ( numberToShow == 1 ) {  //this is startapp ad
			StartAppAd.showAd(this); 
		} else if ( numberToShow == 2 ) { //this is mobfox ad
			if (mobfoxInterstitial != null) {
				// This only loads; onInterstitialLoaded shows the ad once it arrives.
				mobfoxInterstitial.load(); //shown from onInterstitialLoaded
			}
		} else if ( numberToShow == 3 ) { //this is appbrain ad
			// AppBrain is shown only when the activity is finishing, not when it is destroyed for
			// a configuration change.
			if ( isFinishing() ) {			
				AppBrain.getAds().showInterstitial(this);
			}
		} else if ( numberToShow == 4 ) { //this is app next ad
			// Shown only if the load begun in init has completed; otherwise nothing appears.
			if ( appNextInterstitial != null && appNextInterstitial.isAdLoaded() ) {
				appNextInterstitial.showAd();
			}
		}
		super.onDestroy();
	}


	//MENU
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		// Item id 0 is About and 1 is Exit, and onOptionsItemSelected dispatches on these ids.
		menu.add(0, 0, 0, m_resources.getString(R.string.about));
		menu.add(0, 1, 0, m_resources.getString(R.string.exit));
		return res;
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
    	// The superclass result is returned unchanged, whatever item was handled.
    	boolean res = super.onOptionsItemSelected(item);
    	if ( item.getItemId() == 0 ) {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle(m_resources.getString(R.string.app_name));
    		builder.setMessage(m_resources.getString(R.string.aboutMsg));
    		// Not cancelable, so the dialog closes only through its OK button.
    		builder.setCancelable(false);
    		builder.setPositiveButton(m_resources.getString(R.string.ok),
    				new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int id) {
    				dialog.dismiss();
    			}
    		});
    		builder.show();
    	} else if ( item.getItemId() == 1 ) {
    		// Exit ends only this activity, which then runs onDestroy.
    		finish();
    	}
    	return res;
    }
	
}
