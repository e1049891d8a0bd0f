/*
 * Checks the VIP helper while the billing service answers unpaid: the state check is false, and
 * the pay dialog shows the PayInfo message and reports false to its callback whichever button is
 * pressed.
 */
package com.mobile.zreader.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mobile.zreader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VIPTest {

	private Boolean mAnswer;

	private void answerPayDialog(Activity activity, int button) {
		// Reset so each assertion sees only the answer from this dialog.
		mAnswer = null;
		VIP.showPayInfo(activity, isSuccess -> mAnswer = isSuccess);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.PayInfo), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		// Runs the main looper's pending work, so the callback has had its chance to set the
		// answer.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidReaderIsNoVipAndPayingOrCancellingConfirmsFalse() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(VIP.checkVIPState());
		answerPayDialog(activity, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Boolean.FALSE, mAnswer);
		answerPayDialog(activity, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Boolean.FALSE, mAnswer);
	}
}
