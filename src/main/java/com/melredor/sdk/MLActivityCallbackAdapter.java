/*
 * Every callback here has an empty body. A subclass that overrides none of them still receives
 * every lifecycle event and simply ignores it.
 */
package com.melredor.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * MLActivityCallback 的空实现，渠道只覆盖需要的回调
 */
public abstract class MLActivityCallbackAdapter implements MLActivityCallback {

    /**
     * A channel that starts activities for a result must override this, or the outcome is dropped
     * here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onPause() {
    }

    /**
     * Permission grants are discarded unless a subclass overrides this to read grantResults.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    /**
     * Nothing is written to outState here, so a subclass that needs state across recreation must
     * override it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
