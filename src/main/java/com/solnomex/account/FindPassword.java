/*
 * Drives a password-recovery screen where the user asks for a verification code for an account
 * name, then submits the name, a new password and the code. Taps reach GetVcode or
 * SubmitRetPassword through the click listener. These check the input and start worker threads,
 * whose progress and replies come back as numbered messages through SendToHandler to the handler,
 * which calls back into this class. A countdown that blocks repeated code requests is shared with
 * CountdownThread through leftTimes and bGeting. It outlives the screen by saving its end time in
 * shared preferences.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPassword extends Activity {
	private EditText mRetUsernameEdt;
	private EditText mRetPasswordEdt;
	private EditText mRetVcodeEdt;
	Button mGetVcodeBtn;
	Button mBackBtn;
	Button mMotifypw;
	Button mRetSubmitBtn;
	/**
	 * Seconds left on the code countdown, written by several threads under this activity's lock.
	 * Setting it to 1 lets the loop post a final 0, which resets the button; setting it to 0 stops
	 * the loop without that last update.
	 */
	int leftTimes;
	/**
	 * True from the start of a countdown until ShowBtnState receives 0. While it is true, GetVcode
	 * does nothing.
	 */
	boolean bGeting;

	/**
	 * Created while the activity is constructed, so its messages are handled on that thread's
	 * looper rather than on the worker threads that send them.
	 */
	Handler handler = new FindPasswordHandler(this);

	Dialog loadingDialog;
	private android.content.SharedPreferences preferences;

	private View.OnClickListener OCL = new FindPasswordClickListener(this);
	private View.OnTouchListener OTL = new FindPasswordTouchListener(this);

	private void BindEvent() {
		mBackBtn.setOnClickListener(OCL);
		mMotifypw.setOnClickListener(OCL);
		mRetSubmitBtn.setOnClickListener(OCL);
		mGetVcodeBtn.setOnClickListener(OCL);

		mMotifypw.setOnTouchListener(OTL);
		mRetSubmitBtn.setOnTouchListener(OTL);
	}

	/**
	 * A blank trimmed name only shows a toast. Otherwise the 60-second countdown starts before the
	 * request is sent, and failures end it early through leftTimes.
	 */
	final void GetVcode() {
		String strname;
		if (!bGeting) {
			strname = mRetUsernameEdt.getText().toString().trim();
			if (strname == null || "".equals(strname)) {
				SendToHandler(10, getString(ResourceHelper.getIdentifier(
						this, "R.string.ml_tt_login_12")));
				return;
			} else {
				setVcodeBtnState(60);
			}
			new VerifyCodeThread(this, strname).start();
		}
	}

	/**
	 * Parses the verification-code reply. A result of 200 lets the countdown run on, and the
	 * server's msg is shown either way. An unparseable reply also ends the countdown and shows a
	 * generic error.
	 */
	final void GetVcodeFinish(String strData) {
		try {
			JSONObject jsonObject = new JSONObject(strData);
			if (jsonObject.getInt("result") != 200) {
				// stop the countdown on the next tick so the button can be used again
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

	private void InitCtrls() {
		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_backto_login"));
		mMotifypw = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_find_pw"));
		mRetSubmitBtn = (Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_retrieve_submit"));
		mGetVcodeBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_getVcode"));

		mRetUsernameEdt = (EditText) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_retrieve_username"));
		mRetPasswordEdt = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_retrieve_pw"));
		mRetVcodeEdt = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_pw_vcode"));
	}

	/**
	 * Safe to call from worker threads: it only posts a message, with the code in what and the
	 * text in obj, for the handler to act on.
	 */
	final void SendToHandler(int iKey, String strData) {
		Message message = new Message();
		message.what = iKey;
		message.obj = strData;
		if (handler != null)
			handler.sendMessage(message);
	}

	/**
	 * Parses the reset reply. A result of 200 shows a success toast and closes the screen, any
	 * other result shows the server's msg, and an unparseable reply shows a generic error.
	 */
	final void SetPwFinish(String strData) {
		try {
			JSONObject jsonObject = new JSONObject(strData);
			if (jsonObject.getInt("result") == 200) {
				SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
						"R.string.ml_tt_login_20")));
				finish();
			} else {
				SendToHandler(10, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_17")));
		}
	}

	/**
	 * A positive count formats the seconds into the button label, for example 42 into the
	 * left-times string. Zero restores the normal look and clears bGeting so a new code can be
	 * requested.
	 */
	final void ShowBtnState(int times) {
		if (times > 0) {
			mGetVcodeBtn.setBackgroundResource(ResourceHelper.getIdentifier(
					this, "R.drawable.ml_tt_yzm_2"));
			mGetVcodeBtn.setTextColor(Color.rgb(0xFF, 0xFF, 0xFF));
			String strTimes = String.format(getString(ResourceHelper
					.getIdentifier(this, "R.string.ml_tt_left_times")), times);
			mGetVcodeBtn.setText(strTimes);
		} else {
			mGetVcodeBtn.setBackgroundResource(ResourceHelper.getIdentifier(
					this, "R.drawable.ml_tt_yzm_1"));
			mGetVcodeBtn.setText(getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_get_vercode")));
			bGeting = false;
		}
	}

	/**
	 * Checks name, then password, then code. The first blank field gets its own toast, and no
	 * request is sent.
	 */
	final void SubmitRetPassword() {
		String strname = mRetUsernameEdt.getText().toString().trim();
		String strpws = mRetPasswordEdt.getText().toString().trim();
		String strVcde = mRetVcodeEdt.getText().toString().trim();
		if (strname == null || "".equals(strname)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_14")));
			return;
		}
		if (strpws == null || "".equals(strpws)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_15")));
			return;
		}
		if (strVcde == null || "".equals(strVcde)) {
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this,
					"R.string.ml_tt_login_16")));
			return;
		}
		new PasswordResetThread(this, strname, strVcde, strpws).start();
	}

	private void setVcodeBtnState(int times) {
		if (!bGeting) {
			// set here, before the thread runs, so a second tap sends no second request
			bGeting = true;
			new CountdownThread(this, times).start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getIdentifier(this,
				"R.layout.ml_tt_pw_retrieve"));
		InitCtrls();
		BindEvent();
		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// resume a countdown that was still running when the screen was left
		long time = this.preferences.getLong("vCodeLeftTimePw", 0);
		long nowTime = System.currentTimeMillis();
		if (time - nowTime > 0) {
			// Example: an end time 25,400 ms away casts to 25400, and dividing by 1000 gives 25
			// seconds.
			setVcodeBtnState((int) (time - nowTime) / 1000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (bGeting) {
			// Example: with 37 seconds left, the saved end time is now plus 37,000 ms.
			long endTime = System.currentTimeMillis() + leftTimes * 1000;
			preferences.edit().putLong("vCodeLeftTimePw", endTime).commit();
		} else {
			// Saving 0 keeps the next onCreate from resuming a countdown.
			preferences.edit().putLong("vCodeLeftTimePw", 0).commit();
		}
		// the countdown ends with the screen; onCreate resumes it from the saved time
		synchronized (this) {
			leftTimes = 0;
		}
	}
}
