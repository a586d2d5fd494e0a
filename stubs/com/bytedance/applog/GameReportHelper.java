// A plain stand-in for com.bytedance.applog.GameReportHelper (TouTiao/ByteDance game analytics), not the real thing.
// Reports nowhere: it only logs each event.
package com.bytedance.applog;

import android.util.Log;

public class GameReportHelper {

	public static void onEventRegister(String method, boolean isSuccess) {
		Log.i(AppLog.TAG, "register method=" + method + " success=" + isSuccess);
	}

	public static void onEventLogin(String method, boolean isSuccess) {
		Log.i(AppLog.TAG, "login method=" + method + " success=" + isSuccess);
	}

	public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
			String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
		Log.i(AppLog.TAG, "purchase type=" + contentType + " name=" + contentName + " id=" + contentId + " number="
				+ contentNumber + " channel=" + paymentChannel + " currency=" + currency + " success=" + isSuccess
				+ " amount=" + currencyAmount);
	}
}
