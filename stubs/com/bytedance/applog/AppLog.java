// A plain stand-in for com.bytedance.applog.AppLog (TouTiao/ByteDance analytics SDK), not the real thing.
// Reports nowhere: it only logs what it is given.
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
	static final String TAG = "AppLog";
	private static boolean enableLog;

	public static void setEnableLog(boolean enable) {
		enableLog = enable;
	}

	public static void init(Context context, InitConfig config) {
		Log.i(TAG, "init aid=" + config.aid + " channel=" + config.channel + " uriConfig=" + config.uriConfig
				+ " enablePlay=" + config.enablePlay + " enableLog=" + enableLog);
	}
}
