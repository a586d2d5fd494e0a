/*
 * Lets a user change a password: it reads a user name, old password and new password, checks that
 * each is non-empty, and sends them through SubmitThread. Background work never touches views
 * directly; it posts coded messages through SendToHandler to MotifyHandler, which shows toasts,
 * the loading dialog and, via SetPwFinish, the server's answer.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class MotifyPassword extends Activity {

	Button mBackBtn;

	Button mFindPwBtn;

	Button mSetSubmitBtn;
	
	private EditText mSetUsernameEdt;
	
	private EditText mSetOldPwEdt;
	
	private EditText mSetNewPwEdt;
	
	private int leftTimes;
	
	private boolean bGeting;
	
	private SharedPreferences preferences;

	/**
	 * Created with the activity on the main thread, so the messages it receives are handled there.
	 */
	Handler handler = new MotifyHandler(this);
	
	/**
	 * Set and dismissed by MotifyHandler on the main thread.
	 */
	Dialog loadingDialog;

	/**
	 * Must run after InitCtrls, which fills the button fields used here.
	 */
	private void BindEvent() {
		View.OnClickListener OCL = new ButtonClickListener(this);
		mBackBtn.setOnClickListener(OCL);
		mFindPwBtn.setOnClickListener(OCL);
		mSetSubmitBtn.setOnClickListener(OCL);
	
		View.OnTouchListener OTL = new ButtonTouchListener(this);
		mSetSubmitBtn.setOnTouchListener(OTL);
		mFindPwBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
	}


	private void InitCtrls() {
		mFindPwBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_to_findpw"));
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_backto_login"));
		mSetSubmitBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_setting_submit"));
		mSetUsernameEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_setting_username"));
		mSetOldPwEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_setting_oldpw"));
		mSetNewPwEdt = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_setting_newpw"));
	}
	

	/**
	 * Callable from SubmitThread because it only queues a Message for the main thread.
	 */
	final void SendToHandler(int mesWhat, String msg) {
		Message message = new Message();
		message.what = mesWhat;
		message.obj = msg;
		if (handler != null)
			handler.sendMessage(message);
	}

	
	final void SetPwFinish(String jsonStr) {
		try {
			JSONObject json = new JSONObject(jsonStr);

			int code = json.getInt("result");
			// A 200 result shows the success text and closes the screen; any other result shows
			// the server's "msg" text.
			if (code == 200) {
				SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
						"R.string.ml_tt_login_20")));
				this.finish();			
			} else {
				SendToHandler(10, json.getString("msg"));			
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparsable replies show the same text SubmitThread uses when the request fails.
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_17")));
		}
	}
	
	final void SubmitSetMotifyPassword(){
		// Fields are trimmed, so input of only spaces counts as empty; the first empty field, in
		// the order user name, old, new, shows its own message.
		String username = mSetUsernameEdt.getText().toString().trim();
		String oldPassword = mSetOldPwEdt.getText().toString().trim();
		String newPassword = mSetNewPwEdt.getText().toString().trim();
		if (username == null || "".equals(username)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_14")));
			return ;
		}if (oldPassword == null || "".equals(oldPassword)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_15")));
			return ;
		}
		if (newPassword == null || "".equals(newPassword)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_16")));
			return ;
		}
		new SubmitThread(this,username,oldPassword,newPassword).start() ;
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.ml_tt_pw_setting"));
		InitCtrls();
		BindEvent();
		// Same "AccountInfo" preferences that MelreDor reads.
		preferences = getSharedPreferences("AccountInfo", Context.MODE_PRIVATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stores the deadline as now plus leftTimes seconds in milliseconds, e.g. 30 left gives
		// now + 30000; otherwise stores 0.
		if (bGeting) {
			preferences
					.edit()
					.putLong("vCodeLeftTimePw",
							System.currentTimeMillis() + leftTimes * 1000)
					.commit();
		} else {
			preferences
					.edit().putLong("vCodeLeftTimePw", 0).commit();
		}

	}

}
