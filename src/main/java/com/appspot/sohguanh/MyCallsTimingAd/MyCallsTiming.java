/*
 * The main activity starts the counting service every time it is created and wires the screen's
 * buttons. Statistics opens the chart, and the two instruction buttons open Instruction on tab 0
 * or 1. The admin buttons either write the period start day into MyCallsTimingStore or clear the
 * stored periods and then restart the service. Both ad banners are built at the end of onCreate
 * and are moved on from onRestart.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The main screen: starts MyCallsTimingService, opens the chart and the instruction pages, and
 * holds the admin part (start day of the period, clearing the statistics) and the ad banners.
 */
public class MyCallsTiming extends Activity
{
	// Name of the SharedPreferences file shared by the service, the store and the chart.
	public static String TAG = "MyCallsTiming";

	/**
	 * The action of every service intent this screen sends. The receiver forwards call and SMS
	 * broadcasts to the service under the four actions below.
	 */
	public static String CUSTOM_ACTION   = "com.appspot.sohguanh.MyCallsTimingAd.CUSTOM_ACTION";
	public static String CUSTOM_CALL_OUT = "com.appspot.sohguanh.MyCallsTimingAd.CUSTOM_CALL_OUT";
	public static String CUSTOM_CALL_IN  = "com.appspot.sohguanh.MyCallsTimingAd.CUSTOM_CALL_IN";
	public static String CUSTOM_SMS_IN   = "com.appspot.sohguanh.MyCallsTimingAd.CUSTOM_SMS_IN";
	public static String CUSTOM_SMS_OUT  = "com.appspot.sohguanh.MyCallsTimingAd.CUSTOM_SMS_OUT";

	/**
	 * Wraps the same SharedPreferences file that the service and the chart read, so any change
	 * made here is seen by them.
	 */
	private MyCallsTimingStore m_store;
	private EditText m_txtDayOfMonth;
	private AppnextBanner m_appnextBanner;
	private AvocarrotBanner m_avocarrotBanner;

	private Intent getServiceIntent()
	{
		// This carries an explicit component as well as the action, and both start and stop are
		// given an equal intent, so stopService finds the running service.
		return new Intent(CUSTOM_ACTION, null, this, MyCallsTimingService.class);
	}

	private void openInstruction(int tab)
	{
		// Instruction reads this extra, and a page opened without it shows the same texts as tab
		// 0.
		startActivity(new Intent(this, Instruction.class).putExtra("instruction_tab", tab));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		m_store = new MyCallsTimingStore(getSharedPreferences(TAG, MODE_PRIVATE));
		// This runs on each onCreate. A service that is already running is not created again and
		// only gets another onStartCommand.
		startService(getServiceIntent());

		findViewById(R.id.btnStatistics).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MyCallsTiming.this, MyBarChart.class));
			}
		});
		findViewById(R.id.btnTimingInstruction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstruction(0);
			}
		});
		findViewById(R.id.btnAdminInstruction).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openInstruction(1);
			}
		});

		m_txtDayOfMonth = (EditText) findViewById(R.id.txtDayOfMonth);
		// Shows the stored start day; 1 when none has been set.
		m_txtDayOfMonth.setText(String.valueOf(m_store.getNewDayOfMonth()));
		findViewById(R.id.btnSet).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int day = 0;
				try {
					day = Integer.parseInt(m_txtDayOfMonth.getText().toString().trim());
				} catch (NumberFormatException e) {
					// an empty field stays 0 and is refused below
				}
				// Only days 1 to 31 are accepted. For example, "15" is stored, while "0", "32", ""
				// and any non-number end up outside the range and only raise a toast.
				if (day >= 1 && day <= 31) {
					m_store.putNewDayOfMonth(day);
				} else {
					Toast.makeText(MyCallsTiming.this, R.string.invalid_day, Toast.LENGTH_SHORT).show();
				}
			}
		});
		findViewById(R.id.btnClear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_store.clearAllScores();
				// The service keeps its counters in memory; a restart reloads them from the store.
				stopService(getServiceIntent());
				// The store is cleared before the service stops, so the restarted service reloads
				// empty periods while the start day is kept.
				startService(getServiceIntent());
			}
		});

		// The banners are built here, so onRestart can assume they exist. The first ad of each
		// comes from construction, because onRestart never runs on the first launch.
		m_appnextBanner = new AppnextBanner("YOUR_APPNEXT_PLACEMENT_ID", this, 3);
		m_avocarrotBanner = new AvocarrotBanner("YOUR_AVOCARROT_PUBLISHER_KEY", this, 3);
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Each return to this screen moves both banners on to their next ad.
		m_appnextBanner.showAd();
		m_avocarrotBanner.showAd();
	}
}
