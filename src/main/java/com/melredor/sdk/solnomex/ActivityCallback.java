/*
 * Receives the host activity's lifecycle events after ManweiSDK.initialize registers an instance
 * with MLSDK. Result, back-press, configuration, create and destroy events are ignored, and each
 * remaining event only writes a debug line.
 */
package com.melredor.sdk.solnomex;

import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.melredor.sdk.MLActivityCallbackAdapter;

final class ActivityCallback extends MLActivityCallbackAdapter {

	ActivityCallback(ManweiSDK sdk) {
		this.sdk = sdk;

	}

	/**
	 * Used only for its tag, so every log line from these callbacks shares the ManweiSDK log tag.
	 */
	final ManweiSDK sdk;

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public final void onBackPressed() {
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public final void onCreate() {
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void onNewIntent(Intent intent) {
		Log.d(this.sdk.tag, "onNewIntent.....");
	}

	@Override
	public final void onPause() {
		Log.d(this.sdk.tag, "onPause.....");

	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Log.d(this.sdk.tag, "onRequestPermissionsResult.....");
	}

	@Override
	public final void onRestart() {
		Log.d(this.sdk.tag, "onRestart.....");
	}

	@Override
	public final void onResume() {
		Log.d(this.sdk.tag, "onResume.....");
	}

	@Override
	public final void onStart() {
		Log.d(this.sdk.tag, "onStart.....");
	}

	@Override
	public final void onStop() {
		Log.d(this.sdk.tag, "onStop.....");
	}
}
