/*
 * Drives the main screen and checks what it starts: the service intent on create, each screen its
 * buttons open, the start-day field with the values it refuses, and the clear button, which
 * empties the store and then stops and starts the service.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCallsTimingTest {

	private static void assertOpens(ShadowActivity shadow, Class<?> screen, int tab) {
		// The next started activity; the tab extra reads -1 when the intent has none.
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(tab, intent.getIntExtra("instruction_tab", -1));
	}

	@Test
	public void mainScreenStartsTheServiceOpensScreensAndAdministersTheStore() {
		MyCallsTiming activity = Robolectric.buildActivity(MyCallsTiming.class).setup().get();
		ShadowActivity shadow = shadowOf(activity);
		Intent service = shadow.getNextStartedService();
		assertEquals(MyCallsTiming.CUSTOM_ACTION, service.getAction());
		assertEquals(MyCallsTimingService.class.getName(), service.getComponent().getClassName());

		activity.findViewById(R.id.btnStatistics).performClick();
		// The chart is opened without a tab extra.
		assertOpens(shadow, MyBarChart.class, -1);
		activity.findViewById(R.id.btnTimingInstruction).performClick();
		assertOpens(shadow, Instruction.class, 0);
		activity.findViewById(R.id.btnAdminInstruction).performClick();
		assertOpens(shadow, Instruction.class, 1);

		MyCallsTimingStore store = new MyCallsTimingStore(activity.getSharedPreferences(MyCallsTiming.TAG, Context.MODE_PRIVATE));
		EditText day = (EditText) activity.findViewById(R.id.txtDayOfMonth);
		assertEquals("1", day.getText().toString());
		day.setText("15");
		activity.findViewById(R.id.btnSet).performClick();
		assertEquals(15, store.getNewDayOfMonth());
		// "" fails to parse, while 0 and 32 are out of range. Each is refused with a toast and
		// leaves 15 stored.
		for (String refused : new String[]{"", "0", "32"}) {
			day.setText(refused);
			activity.findViewById(R.id.btnSet).performClick();
			assertEquals(15, store.getNewDayOfMonth());
			assertEquals(activity.getString(R.string.invalid_day), ShadowToast.getTextOfLatestToast());
		}

		// A stored period, so that clearing has something to remove.
		store.putNewScore("201203", "20", "{\"CO\":0,\"CI\":0,\"SO\":0,\"SI\":3}");
		activity.findViewById(R.id.btnClear).performClick();
		MyCallsTimingStore reread = new MyCallsTimingStore(activity.getSharedPreferences(MyCallsTiming.TAG, Context.MODE_PRIVATE));
		assertTrue(reread.getOrderedList().isEmpty());
		assertEquals(15, reread.getNewDayOfMonth());
		// The service is stopped and then started again, in that order.
		assertEquals(MyCallsTimingService.class.getName(), shadow.getNextStoppedService().getComponent().getClassName());
		assertEquals(MyCallsTiming.CUSTOM_ACTION, shadow.getNextStartedService().getAction());
	}
}
