package com.solnomex.account;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melredor.sdk.MLSDK;

public class MelreDor{
	private static MelreDor instance = null;
	
	private OnLoginListener loginCallBack;
	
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
			Intent intent = new Intent(activity, Login.class);
			activity.startActivity(intent);
		}
	}
	
	public OnLoginListener getLoginCallback() {
		return this.loginCallBack;
	}
}
