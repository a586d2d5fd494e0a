/*
 * Entry point of the login flow, holding process-wide state shared by the auto-login classes: the
 * loading dialog, the auto-login and in-progress flags, and the caller's login callback. Login
 * starts a cancellable auto-login when a refresh token is saved, otherwise opens the Login screen,
 * and does nothing if Login is already in front.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.melredor.sdk.MLSDK;

public class MelreDor{
	private static MelreDor instance = null;
	
	private OnLoginListener loginCallBack;

	// 自动登录时的等待框，可取消
	private static Dialog loadingDialog;
	// 取消自动登录后不再自动登录
	private static volatile boolean autoLoginEnabled = true;
	// 自动登录请求已发出
	private static volatile boolean loggingIn;

	public static Dialog getLoadingDialog() {
		return loadingDialog;
	}

	public static void setLoadingDialog(Dialog dialog) {
		loadingDialog = dialog;
	}

	public static SharedPreferences getPreferences() {
		// Each call reads the same "AccountInfo" file from the SDK context, the one MotifyPassword
		// also opens.
		return MLSDK.getInstance().getContext().getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
	}

	public static boolean isAutoLoginEnabled() {
		return autoLoginEnabled;
	}

	public static void setAutoLoginEnabled(boolean enabled) {
		autoLoginEnabled = enabled;
	}

	public static boolean isLoggingIn() {
		return loggingIn;
	}

	public static void setLoggingIn(boolean flag) {
		loggingIn = flag;
	}
	
	public static MelreDor getInstance() {
		if(instance == null) {
			  instance = new MelreDor();
		}
		return instance;	
	}
	private  boolean isTopActivity(){
		boolean isTop = false;
		if(MLSDK.getInstance().getContext()!=null){
		ActivityManager am = (ActivityManager)MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Reads the top activity of the single most recent task; any class name containing the
		// Login class name counts as on top.
		ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
		Log.d("classname","isTopActivity = "+cn.getClassName());
		if(cn.getClassName().contains("com.solnomex.account.Login")){
			isTop = true;
		}else{
			isTop = false;
		}
		Log.d("classname","isTop = "+isTop);
		}
		return isTop;
		}

	public void Login(Activity activity, OnLoginListener loginCallBack) {
		// Stored before the checks, so passing a null callback also clears the previous one.
		this.loginCallBack = loginCallBack;
		if (loginCallBack == null) {
			Log.e("MLSDK", "MGame loginCallBack is null");
			return;
		}
		
		if (activity == null) {
			Log.e("MLSDK", "MGame login activity is null");
			return;
		}
		boolean istop = isTopActivity();
		if(!istop){
			// 保存过 refreshToken 时先自动登录
			if (isAutoLoginEnabled() && !"".equals(getPreferences().getString("refreshToken", ""))) {
				// Clears the flag left by an earlier auto-login, so a cancel before the new
				// request again opens Login.
				setLoggingIn(false);
				activity.runOnUiThread(new ShowLoadingRunnable(activity));
				return;
			}
			Intent intent = new Intent(activity, Login.class);
			activity.startActivity(intent);
		}
	}
	
	public OnLoginListener getLoginCallback() {
		return this.loginCallBack;
	}
}
