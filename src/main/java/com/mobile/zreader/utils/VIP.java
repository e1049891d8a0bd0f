package com.mobile.zreader.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.mobile.zreader.R;

import billing.BillingService;

/**
 * VIP state and the pay dialog; payment itself is the billing service's.
 */
public class VIP {

	/**
	 * Holds the last activity set until another replaces it.
	 */
	private static Activity mCurrentActivity;

	public interface VIPHandler {
		void confirm(boolean isSuccess);
	}

	public static void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	/**
	 * 是否已经付费
	 */
	public static boolean checkVIPState() {
		return BillingService.isPaid();
	}

	/**
	 * 显示付费提示; OK asks the billing service to charge, cancel hands false.
	 */
	public static void showPayInfo(Activity activity, final VIPHandler handler) {
		// handler must be non-null. Dismissing the dialog with back calls neither button, so the
		// handler is never told.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.PayInfo)
				.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The result of charge is handed on at once, on the main thread, inside
						// the click.
						handler.confirm(BillingService.charge());
					}
				})
				.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.confirm(false);
					}
				}).show();
	}
}
