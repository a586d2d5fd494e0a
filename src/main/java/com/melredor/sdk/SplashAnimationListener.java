/*
 * Forwards the end of the splash animation to SplashActivity.onSplashAnimationEnd with the stored
 * activity; start and repeat events are ignored, so only the animation's end triggers any work.
 */
package com.melredor.sdk;

import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SplashAnimationListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        SplashActivity.onSplashAnimationEnd(this.activity);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
