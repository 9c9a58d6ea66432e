/*
 * Tests MyBarChart against a call log held in CallLogProvider, registered for CallLog.AUTHORITY,
 * and against SMS totals written straight into the store's preferences. The chart loads in an
 * AsyncTask, so each test sets the executor to control when that load runs. The second test checks
 * that recreating the screen mid-load closes the old screen's dialog. The last two tests check
 * that leaving the chart or the instruction page shows exactly one interstitial across all the ad
 * SDKs.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.LinearLayout;
import android.widget.TextView;

import calllog.CallLogProvider;

import com.aerserv.sdk.AerServInterstitial;
import com.appbrain.AppBrain;
import com.appnext.ads.interstitial.Interstitial;
import com.mobfox.sdk.interstitialads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MyBarChartTest {

	private static void addCall(Context context, int type, long seconds, int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// Calendar months start at 0, so the 1-based month is lowered by one. Noon keeps the date
		// clear of any midnight boundary.
		cal.set(year, month - 1, day, 12, 0, 0);
		ContentValues call = new ContentValues();
		call.put(CallLog.Calls.TYPE, type);
		call.put(CallLog.Calls.DURATION, seconds);
		call.put(CallLog.Calls.DATE, cal.getTimeInMillis());
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
	}

	private static double[] slots(XYSeries series) {
		double[] values = new double[series.getItemCount()];
		for (int k = 0; k < values.length; k++) {
			// Reads every slot's y value. An empty slot holds -1.
			values[k] = series.getY(k);
		}
		return values;
	}

	@Test
	public void chartSumsTheCallLogPerPeriodAndTakesSmsFromTheStore() {
		// Runs the chart's load at once on the calling thread, so the chart exists as soon as
		// setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Context context = RuntimeEnvironment.getApplication();
		int out = CallLog.Calls.OUTGOING_TYPE;
		int in = CallLog.Calls.INCOMING_TYPE;
		// With start day 15, period 201201 runs from 15 Jan to 14 Feb, 201203 from 15 Mar to 14 Apr.
		addCall(context, out, 61, 2012, 1, 20);
		addCall(context, in, 180, 2012, 2, 14);
		addCall(context, out, 125, 2012, 3, 15);
		addCall(context, in, 600, 2012, 4, 10);
		// 10 Mar falls in period 201202, which has no stored entry. This call of 3000 seconds is
		// not counted, and slot 1 stays at -1.
		addCall(context, out, 3000, 2012, 3, 10);
		// Missed calls are not counted, so the incoming value of 201203 stays at 10.
		addCall(context, CallLog.Calls.MISSED_TYPE, 900, 2012, 3, 20);
		context.getSharedPreferences(MyCallsTiming.TAG, Context.MODE_PRIVATE).edit()
				.putInt(MyCallsTimingStore.START_DAY_OF_MONTH, 15)
				.putString("201201", "{\"CO\":0,\"CI\":0,\"SO\":0,\"SI\":4}")
				.putString("201203", "{\"CO\":0,\"CI\":0,\"SO\":0,\"SI\":7}")
				.putString("201205", "not json")
				.commit();

		ActivityController<MyBarChart> controller = Robolectric.buildActivity(MyBarChart.class).setup();
		LinearLayout chartView = (LinearLayout) controller.get().findViewById(R.id.llChartView);
		GraphicalView chart = (GraphicalView) chartView.getChildAt(0);
		double n = -1;
		// Outgoing calls: 61 s in 201201 shows as 1 and 125 s in 201203 as 2.
		assertArrayEquals(new double[]{1, n, 2, n, n, n, n, n, n, n, n, n}, slots(chart.dataset.getSeriesAt(0)), 0);
		// Incoming calls: 180 s in 201201 (14 Feb is still that period) shows as 3, and 600 s in
		// 201203 shows as 10.
		assertArrayEquals(new double[]{3, n, 10, n, n, n, n, n, n, n, n, n}, slots(chart.dataset.getSeriesAt(1)), 0);
		// SMS in, read from the store's SI values: 4 and 7.
		assertArrayEquals(new double[]{4, n, 7, n, n, n, n, n, n, n, n, n}, slots(chart.dataset.getSeriesAt(2)), 0);
		assertEquals(20, chart.renderer.getYAxisMax(), 0);

		Activity activity = controller.get();
		shadowOf(activity).clickMenuItem(0);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.aboutMsg), ((TextView) about.findViewById(android.R.id.message)).getText().toString());
		shadowOf(activity).clickMenuItem(1);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rotatingWhileTheChartLoadsClosesTheOldScreensDialog() {
		List<Runnable> loads = new ArrayList<>();
		// Queues the load without running it, so the loading dialog is still showing when the
		// screen is recreated.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		ActivityController<MyBarChart> controller = Robolectric.buildActivity(MyBarChart.class).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());

		controller.recreate();
		assertFalse(loading.isShowing());
		// The queued load now finishes after the recreate. The chart must appear on the new
		// screen, and no dialog may be left showing.
		loads.forEach(Runnable::run);
		shadowOf(Looper.getMainLooper()).idle();
		LinearLayout chartView = (LinearLayout) controller.get().findViewById(R.id.llChartView);
		assertTrue(chartView.getChildAt(0) instanceof GraphicalView);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertOneInterstitialWhenFinished(Class<? extends Activity> screen) {
		// The five counters are static and are reset so that only this screen's teardown is
		// counted.
		AerServInterstitial.shown = StartAppAd.shown = InterstitialAd.shown = AppBrain.shown = Interstitial.shown = 0;
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
		// finish comes before teardown so the screen is finishing while it is destroyed. The sum
		// must be exactly 1, whichever SDK showed the ad.
		controller.get().finish();
		controller.pause().stop().destroy();
		assertEquals(1, AerServInterstitial.shown + StartAppAd.shown + InterstitialAd.shown + AppBrain.shown + Interstitial.shown);
	}

	@Test
	public void leavingTheChartShowsOneInterstitial() {
		assertOneInterstitialWhenFinished(MyBarChart.class);
	}

	@Test
	public void leavingTheInstructionShowsOneInterstitial() {
		assertOneInterstitialWhenFinished(Instruction.class);
	}
}
