/*
 * These tests follow a call or SMS broadcast through MyCallsTimingReceiver, which forwards it as a
 * service intent, into MyCallsTimingService, and on into the store's entry for the current period.
 * That entry is a JSON object in the same SharedPreferences file that the main screen uses. The
 * service's writes reach the store from another thread, so a test polls the preferences instead of
 * reading them straight after startCommand. The last test checks the store alone: the period keys,
 * the limit on how many are kept, logging and clearing.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallTrackingTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences(MyCallsTiming.TAG, Context.MODE_PRIVATE);
	/**
	 * The key format of the store's periods, yyyyMM, for today's date.
	 */
	private final String period = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(new Date());

	/** Sends a broadcast to the app and returns the service intent that the receiver started. */
	private Intent broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper delivers the broadcast to the receiver. Without it, no service
		// would have been started yet.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedService();
	}

	/** MyRunnable stores from its own thread: waits until the period's "SI" reaches the count. */
	private JSONObject awaitSmsIn(long count) throws Exception {
		// Polls for up to 500 × 10 ms, about 5 seconds. It waits for the exact count, not just for
		// the key to exist, so an earlier write is never mistaken for the one awaited.
		for (int i = 0; i < 500; i++) {
			String json = prefs.getString(period, null);
			if (json != null && new JSONObject(json).getLong(MyCallsTimingStore.SMS_IN) == count) {
				return new JSONObject(json);
			}
			Thread.sleep(10);
		}
		throw new AssertionError("SI never reached " + count + ": " + prefs.getString(period, null));
	}

	@Test
	public void smsBroadcastIsCountedInTheCurrentPeriod() throws Exception {
		Intent forwarded = broadcast(new Intent(MyCallsTimingReceiver.SMS_INCOMING_ACTION));
		assertEquals(MyCallsTiming.CUSTOM_SMS_IN, forwarded.getAction());
		ServiceController<MyCallsTimingService> service = Robolectric.buildService(MyCallsTimingService.class, forwarded).create();

		// Each startCommand hands the forwarded intent over again, so two commands count two SMS.
		service.startCommand(0, 1);
		awaitSmsIn(1);
		service.startCommand(0, 2);
		JSONObject totals = awaitSmsIn(2);
		// An incoming SMS changes only SI. The other three totals stay at 0.
		assertEquals(0, totals.getLong(MyCallsTimingStore.SMS_OUT));
		assertEquals(0, totals.getLong(MyCallsTimingStore.CALL_IN));
		assertEquals(0, totals.getLong(MyCallsTimingStore.CALL_OUT));

		// A START_STICKY restart brings no intent and changes nothing.
		service.get().onStartCommand(null, 0, 3);
		// Gives any background write time to land before checking that the count is still 2.
		Thread.sleep(100);
		assertEquals(2, new JSONObject(prefs.getString(period, null)).getLong(MyCallsTimingStore.SMS_IN));
	}

	@Test
	public void callBroadcastsMakeTheCurrentPeriodsEntry() throws Exception {
		Intent out = broadcast(new Intent(MyCallsTimingReceiver.CALL_OUTGOING_ACTION));
		assertEquals(MyCallsTiming.CUSTOM_CALL_OUT, out.getAction());
		Intent in = broadcast(new Intent(MyCallsTimingReceiver.CALL_INCOMING_ACTION).putExtra("state", "RINGING"));
		assertEquals(MyCallsTiming.CUSTOM_CALL_IN, in.getAction());
		assertEquals("RINGING", in.getStringExtra("state"));

		for (Intent forwarded : new Intent[]{out, in}) {
			// The preferences are emptied first, so `contains` proves that this intent alone
			// created the period's entry.
			prefs.edit().clear().commit();
			Robolectric.buildService(MyCallsTimingService.class, forwarded).create().startCommand(0, 1);
			assertTrue(prefs.contains(period));
		}

		// With a start day after today, today belongs to the period before; a call keeps its totals.
		MyCallsTimingStore store = new MyCallsTimingStore(prefs);
		store.putNewDayOfMonth(31);
		String today = new SimpleDateFormat("dd", Locale.getDefault()).format(new Date());
		// SI is seeded at 5 under the key that putNewScore works out. The call must then update
		// that same entry and keep the 5. The expected key comes from getActualKey, so the check
		// holds whatever today's date is.
		store.putNewScore(period, today, "{\"CO\":0,\"CI\":0,\"SO\":0,\"SI\":5}");
		Robolectric.buildService(MyCallsTimingService.class, out).create().startCommand(0, 2);
		assertEquals(5, new JSONObject(prefs.getString(store.getActualKey(period, today), null)).getLong(MyCallsTimingStore.SMS_IN));

		new MyCallsTimingReceiver().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
		// A broadcast the receiver does not forward starts no service, so no service intent is
		// queued.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void storeKeepsPeriodsByStartDayNewestFirstAndAtMostTwelve() {
		MyCallsTimingStore store = new MyCallsTimingStore(prefs);
		// With the default start day of 1, every day stays in its own month. With 15, day 10 of
		// 201201 belongs to the period that began on 15 Dec, which is 201112.
		assertEquals("201201", store.getActualKey("201201", "10"));
		store.putNewDayOfMonth(15);
		assertEquals("201112", store.getActualKey("201201", "10"));
		assertEquals("201203", store.getActualKey("201203", "20"));

		// 201101 to 201201 on day 20: thirteen periods, so the oldest one goes.
		for (int month = 0; month <= 12; month++) {
			// month 12 gives 2011 + 1 and 12 % 12 + 1 = 1, which is "201201". The keys run from
			// 201101 to 201201.
			String key = String.format("%d%02d", 2011 + month / 12, month % 12 + 1);
			store.putNewScore(key, "20", "{\"SI\":" + month + "}");
		}
		List<MyMapEntry> list = store.getOrderedList();
		assertEquals(MyCallsTimingStore.NUM_OF_SCORES, list.size());
		// Newest first. Of thirteen stored periods only twelve are kept, so 201102 is last and
		// 201101 is removed from the preferences.
		assertEquals("201201", list.get(0).m_key);
		assertEquals("201102", list.get(list.size() - 1).m_key);
		assertFalse(prefs.contains("201101"));

		// Each kept entry is logged under the tag MyCallsTimingStore as "List <key> : <value>".
		store.dumpHiScores();
		for (MyMapEntry entry : list) {
			assertTrue(ShadowLog.getLogsForTag("MyCallsTimingStore").stream()
					.anyMatch(log -> log.msg.equals("List " + entry.m_key + " : " + entry.m_value)));
		}

		store.clearAllScores();
		assertTrue(store.getOrderedList().isEmpty());
		assertEquals(15, new MyCallsTimingStore(prefs).getNewDayOfMonth());
		// Clearing keeps only the start day, so exactly one entry is left in the file.
		assertEquals(1, prefs.getAll().size());
	}
}
