/*
 * Checks the Instruction screen: the header and paragraphs that each tab extra selects, the about
 * dialog and the two ways to close the page. A null tab sends no extra at all, which covers the
 * default.
 */
package com.appspot.sohguanh.MyCallsTimingAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstructionTest {

	private static Instruction open(Integer tab) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Instruction.class);
		if (tab != null) {
			intent.putExtra("instruction_tab", tab);
		}
		return Robolectric.buildActivity(Instruction.class, intent).setup().get();
	}

	private static void assertShows(Instruction page, int header, int... paragraphs) {
		assertEquals(page.getString(header), ((TextView) page.findViewById(R.id.txtInstructionHeader)).getText().toString());
		String text = ((TextView) page.findViewById(R.id.txtInstruction)).getText().toString();
		for (int paragraph : paragraphs) {
			assertTrue(text.contains(page.getString(paragraph)));
		}
	}

	@Test
	public void tabsShowTheirTextsAndThePageCloses() {
		// Without the extra, the page shows the timing texts, just as tab 0 does.
		assertShows(open(null), R.string.timing, R.string.timing_instruction_1, R.string.timing_instruction_2);
		assertShows(open(0), R.string.timing, R.string.timing_instruction_1, R.string.timing_instruction_2);
		Instruction admin = open(1);
		assertShows(admin, R.string.admin, R.string.admin_instruction_1);

		// Menu item 0 opens the about dialog. Its positive button dismisses it once the main
		// looper has run.
		shadowOf(admin).clickMenuItem(0);
		AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(admin.getString(R.string.app_name), shadowOf(about).getTitle().toString());
		assertEquals(admin.getString(R.string.aboutMsg), shadowOf(about).getMessage().toString());
		about.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(about.isShowing());

		admin.findViewById(R.id.btnClose).performClick();
		assertTrue(admin.isFinishing());
		Instruction other = open(0);
		// Menu item 1 also finishes the page, like the close button.
		shadowOf(other).clickMenuItem(1);
		assertTrue(other.isFinishing());
	}
}
