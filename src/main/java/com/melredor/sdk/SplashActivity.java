/*
 * Shows the splash layout and fades its image from 30% to full opacity over two seconds. It then
 * opens WebActivity and finishes itself, so Back does not return to the splash.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.solnomex.utils.ResourceHelper;

import org.egret.launcher.lzjxjh.WebActivity;

/**
 * 启动页：淡入后进入游戏页
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are resolved by name at runtime through ResourceHelper rather
        // than through R constants, so the resource names must exist in the app.
        setContentView(ResourceHelper.getIdentifier(this, "R.layout.activity_splash"));
        View splashView = findViewById(ResourceHelper.getIdentifier(this, "R.id.imageView"));
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(2000);
        // The listener receives this activity so that the end of the fade can move on to the next
        // screen.
        animation.setAnimationListener(new SplashAnimationListener(this));
        splashView.startAnimation(animation);
    }

    /**
     * Starts WebActivity before finishing the splash, which removes the splash from the back
     * stack.
     */
    static void onSplashAnimationEnd(SplashActivity activity) {
        activity.startActivity(new Intent(activity, WebActivity.class));
        activity.finish();
    }
}
