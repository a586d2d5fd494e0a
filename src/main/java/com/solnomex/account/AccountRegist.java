/*
 * Runs a registration screen that takes a user name, password and verification code. Taps reach
 * getVcode or accountRegister through RegistClickListener, and these start worker threads. Those
 * threads send results back only as SendToHandler codes, which RegistHandler handles on the main
 * thread. bGeting and leftTimes lock the code button while a countdown thread ticks. onDestroy
 * stores the countdown end time in SharedPreferences so onCreate can resume it, and a successful
 * registration opens Login and offers to save a picture of the form.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.ResourceHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountRegist extends Activity {
	Button goGeneralRegistBtn;
	Button mAccountRegistBtn;
	Button mGetVcodeBtn;
	
	LinearLayout layoutRes;
	/**
	 * Seconds left on the code countdown; the decrements and the reset to 1 on failure are done
	 * while locked on this activity.
	 */
	int leftTimes;
	/**
	 * True from countdown start until ShowBtnState sees zero, and while true it makes getVcode and
	 * setVcodeBtnState do nothing.
	 */
	boolean bGeting;
	
	private EditText edt_account_name;
	private EditText edt_account_pw;
	private EditText edt_account_vcode;
	
	Button mBackBtn;

	Dialog loadingDialog;
	int registerType;
	Handler handler = new RegistHandler(this);
	private View.OnClickListener OCL = new RegistClickListener(this);
	private View.OnTouchListener OTL = new RegistTouchListener(this);
	private SharedPreferences preferences;

	private void BindEvent() {
		goGeneralRegistBtn.setOnClickListener(OCL);
		mAccountRegistBtn.setOnClickListener(OCL);
		mGetVcodeBtn.setOnClickListener(OCL);
		mBackBtn.setOnClickListener(OCL);

		goGeneralRegistBtn.setOnTouchListener(OTL);
		mAccountRegistBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
	}

	private void InitCtrls() {
		layoutRes = (LinearLayout) findViewById(ResourceHelper.getIdentifier(this, "R.id.layout_account_reg"));
		goGeneralRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_togeneral_reg"));
		mAccountRegistBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_account_reg"));
		mGetVcodeBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_getVcode"));
		
		edt_account_name = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_name"));
		edt_account_pw = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_pw"));
		edt_account_vcode = (EditText) findViewById(ResourceHelper.getIdentifier(this, "R.id.edt_account_vcode"));
		
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_regbackto_login"));
		
	}
	
	/**
	 * Lets worker threads reach the UI: the handler is built with the activity, so it runs each
	 * code on the main thread.
	 */
	final void SendToHandler(int state, String content)
	{
		Message msg = new Message();
		msg.what = state;
		msg.obj = content;
		if (this.handler != null)
		{
			this.handler.sendMessage(msg);
		}
	}
	
	/**
	 * A positive count shows the busy drawable and the count formatted into a resource string;
	 * zero restores the idle look and clears bGeting, which allows a new request.
	 */
	final void ShowBtnState(int leftTimes)
	{
		if(leftTimes > 0)
		{
			mGetVcodeBtn.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_yzm_2"));
			mGetVcodeBtn.setTextColor(Color.rgb(255, 255, 255));
			mGetVcodeBtn.setText(String.format
					(getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_left_times")), leftTimes));
		}
		else
		{
			mGetVcodeBtn.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_yzm_1"));
			mGetVcodeBtn.setText(getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_get_vercode")));
			
			bGeting = false;
		}
	}	
	
	/**
	 * Inputs are trimmed, so blank input counts as empty; fields are checked in name, password,
	 * code order, and the first empty one raises a toast and no request is sent.
	 */
	final void accountRegister()
	{
		String username = edt_account_name.getText().toString().trim();
		String password = edt_account_pw.getText().toString().trim();
		String vcode = edt_account_vcode.getText().toString().trim();

		if (username == null || "".equals(username)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_2")));
		} else if (password == null || "".equals(password)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_3")));
		} else if (vcode == null || "".equals(vcode)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_11")));
		} else {
			new RegisterThread(this, username, password, vcode).start();
		}
	}
	
	final void getVcode(){
		if(!bGeting){
			String username = edt_account_name.getText().toString().trim();
			if (username == null || "".equals(username)) {
				SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_12")));
			} else {
				// The 60-second countdown starts before VcodeThread, so repeated taps are refused
				// even while the request is still running.
				setVcodeBtnState(60);
				new VcodeThread(this,username).start();
			}
		}
	}
	
	final void getVcodeFinish(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultType = jsonObject.getInt("result");

			// Any result other than 200 sets leftTimes to 1, so the countdown's next tick reaches
			// 0 and the button can be used again about a second later.
			if(resultType != 200){
				synchronized (this) {
					leftTimes = 1;
				}
			}
			SendToHandler(10, jsonObject.getString("msg"));

		} catch (JSONException e) {
			e.printStackTrace();
			synchronized (this) {
				leftTimes = 1;
			}
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_19")));
		}
		
	}
	
	final void registerFinish(String result){

		try {
			JSONObject jsonObject = new JSONObject(result);
			int resultType = jsonObject.getInt("result");

			if(resultType == 200){
				String username = "";
				String password = "";
				// RegisterThread sets registerType to 2 before posting this result, so the typed
				// name and password reach Login along with the raw reply under regSucc.
				if(registerType == 2){
					username = edt_account_name.getText().toString().trim();
					password = edt_account_pw.getText().toString().trim();
				}
				
				Intent intent = new Intent(this, Login.class);
				intent.putExtra("regSucc", result);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivity(intent);
				
				saveCurrentImage();
			}else{		
				SendToHandler(10, jsonObject.getString("msg"));		
			}	

		} catch (JSONException e) {
			e.printStackTrace();
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_10")));
		}
	}
	
	private void saveCurrentImage() {
			CustomDialog.Builder builder = new CustomDialog.Builder(AccountRegist.this);
	        //设置提示框的保存按钮，并设置事件监听  
	        builder.setPositiveButton(new SaveImageClickListener(this),
	        		new ExitClickListener(this));
	      //生成对话框
	        builder.create().show();
	}
	
	/**
	 * leftTimes here is the start count in seconds: 60 from getVcode, or the remainder restored in
	 * onCreate.
	 */
	private void setVcodeBtnState(int leftTimes)
	{
		if(!bGeting)
		{
			// 在线程运行前置位，连点时不会再发一次请求
			bGeting = true;
			new VcodeCountdownThread(this,leftTimes).start();
		}
	}
	
	private String urlEncode(String content, String charset) {
		
		String result;
		try {
			result = URLEncoder.encode(content, charset);
		} catch (UnsupportedEncodingException e) {
			result = content;
			e.printStackTrace();
		}

		return result;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			 setContentView(ResourceHelper.getIdentifier(this,"R.layout.ml_tt_reg_account"));

		} catch (Exception ex) {
			
			ex.printStackTrace();
		}
		//获取account相关缓存
		preferences = getSharedPreferences("AccountInfo", Activity.MODE_PRIVATE);
		// Views exist only after setContentView, and BindEvent uses the fields InitCtrls fills, so
		// these calls must keep this order.
		InitCtrls();
		BindEvent();
		
		// Example: an end time saved 45 s ahead and a reopen 15 s later give leftTime 30000 ms and
		// a 30-second countdown; a stored 0 or a past time starts none.
		long endTime = preferences.getLong("vCodeLeftTime", 0);
		long currentTime = System.currentTimeMillis();
		long leftTime = endTime - currentTime;
		if(leftTime > 0){
			setVcodeBtnState((int)leftTime/1000);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// An absolute end time is saved instead of the remaining count, so time spent away from
		// the screen is subtracted on restore.
		if(bGeting){
			//保存剩余时间到本地缓存
			preferences.edit().putLong("vCodeLeftTime", System.currentTimeMillis() + leftTimes * 1000).commit();
		}else{
			//删除剩余时间到本地缓存
			preferences.edit().putLong("vCodeLeftTime", 0).commit();
		}
		//倒计时随界面结束，onCreate 按保存的时间恢复
		synchronized (this) {
			// Zero ends the countdown loop at its next check, so the thread stops posting to this
			// destroyed activity.
			leftTimes = 0;
		}
	}
}
