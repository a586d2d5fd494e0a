/*
 * Runs a quick-registration screen that, on creation, fills the name and password fields with a
 * generated account. The register button checks the fields, then posts the channel id, name and
 * RSA-encrypted password with a signed header on a worker thread. The worker reports back only
 * through SendToHandler, whose codes 10 (toast), 11 (show loading), 12 (hide loading) and 15
 * (server reply) are handled by the handler on the activity's thread. A 200 reply opens Login with
 * the typed credentials and offers to save a picture of the form before closing.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.HttpProxy;
import com.solnomex.utils.MLSdkUtils;
import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速注册界面：自动生成或手动填写账号密码进行注册，也可跳转到帐号注册界面
 */
public class GeneralRegist extends Activity {
	/**
	 * Set from the SDK's current channel on the UI thread just before the worker starts, and read
	 * by that worker when building the request.
	 */
	String channleId = "";
	private EditText edt_general_name, edt_general_pw;
	Dialog loadingDialog;
	Button mAutoCreateBtn, mBackBtn, mGeneralRegistBtn,		// 分别是：自动创建账号按钮、返回登录界面按钮、注册按钮
		toAccountRegistBtn;	// 跳转到注册帐号界面
	LinearLayout layoutRes;
	/**
	 * Built in a field initializer, so it runs on the activity's main thread. Toasts and dialogs
	 * requested by the worker are therefore shown there, not on the worker.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				Log.d("Regist", msg.obj.toString());
				registerFinish(msg.obj.toString());
				break;
			case 10:
				Toast.makeText(GeneralRegist.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			// Any dialog already open is dismissed before a new one is made, so the field never
			// loses track of a showing dialog.
			case 11:
				if (loadingDialog != null)
					loadingDialog.dismiss();
				loadingDialog = LoadingDialog.createLoadingDialog(
						GeneralRegist.this, msg.obj.toString(), null, null);
				loadingDialog.show();
				break;
			case 12:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;

			}
		}
	};
	/**
	 * Both navigation branches call finish(), so this screen does not stay under Login or
	 * AccountRegist.
	 */
	private View.OnClickListener OCL = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == mGeneralRegistBtn.getId()) {
				generalRegister();
			} else if (v.getId() == mBackBtn.getId()) {
				Intent intent = new Intent(GeneralRegist.this, Login.class);
				startActivity(intent);
				finish();
			} else if (v.getId() == mAutoCreateBtn.getId()) {
				autoCreateRegInfo();
			} else if (v.getId() == toAccountRegistBtn.getId()) {
				Intent intent = new Intent();
				intent.setClass(GeneralRegist.this, AccountRegist.class);
				startActivity(intent);
				finish();
			}
		}
	};
	/**
	 * Swaps each button's drawable on press, and restores it on release or cancel, so the button
	 * resets when the finger slides off.
	 */
	private View.OnTouchListener OTL = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (v.getId() == mBackBtn.getId()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this, "R.drawable.ml_tt_back_2"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this, "R.drawable.ml_tt_back_1"));
				}

			} else if (v.getId() == mGeneralRegistBtn.getId()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this, "R.drawable.ml_tt_reg_2"));
				}
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this, "R.drawable.ml_tt_reg_1"));
				}
			} else if (v.getId() == toAccountRegistBtn.getId()) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this,
							"R.drawable.ml_tt_reg_change_2"));
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL)
					v.setBackgroundResource(ResourceHelper.getIdentifier(
							GeneralRegist.this,
							"R.drawable.ml_tt_reg_change_1"));
			}
			// Returning false leaves the touch unconsumed, so the click listener still fires after
			// the background swap.
			return false;
		}
	};
	private SharedPreferences preferences;
	/**
	 * Starts at 0. The worker sets it to 1 just before posting code 15, and registerFinish passes
	 * the typed credentials to Login only when it is 1.
	 */
	int registerType;

	/**
	 * Must run after InitCtrls; before that the button fields are still null.
	 */
	private void BindEvent() {
		mGeneralRegistBtn.setOnClickListener(OCL);
		mAutoCreateBtn.setOnClickListener(OCL);
		mBackBtn.setOnClickListener(OCL);
		toAccountRegistBtn.setOnClickListener(OCL);
		mGeneralRegistBtn.setOnTouchListener(OTL);
		mBackBtn.setOnTouchListener(OTL);
		mAutoCreateBtn.setOnTouchListener(OTL);
		toAccountRegistBtn.setOnTouchListener(OTL);

	}

	private void InitCtrls() {
		layoutRes = (LinearLayout) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.layout_general_reg"));
		mGeneralRegistBtn = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_general_reg"));

		toAccountRegistBtn = (Button) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.btn_tosave_reg"));

		mAutoCreateBtn = (Button) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.btn_auto_create"));

		edt_general_name = (EditText) findViewById(ResourceHelper
				.getIdentifier(this, "R.id.edt_general_name"));
		edt_general_pw = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_general_pw"));

		mBackBtn = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_regtoback_login"));
	}

	/**
	 * Posts the message rather than touching views, so worker threads can call it.
	 */
	final void SendToHandler(int what, String msg) { // 发送消息
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		if (handler != null)
			handler.sendMessage(message);
	}

	final void autoCreateRegInfo() {
		String letters = "ABCDEFGHJKLMNPQRSTUVWXYZ";
		// Picks one of the 24 letters; for example, Math.random() = 0.4 gives 0.4 * 24 = 9.6,
		// index 9, which is 'K'.
		String letter = Character.toString(letters.charAt((int) (Math.random() * 24)));
		// Example: at 1,500,000,000,000 ms, dividing by 100 gives 15,000,000,000, minus
		// 14,515,776,000 gives 484,224,000. With 'K' the name is "K484224000".
		long timeStamp = (System.currentTimeMillis() / 100) - 14515776000L;
		String userName = letter + Long.toString(timeStamp);
		// 六位随机密码
		String password = Integer.toString(new SecureRandom().nextInt(899999) + 100000);
		edt_general_name.setText(userName);
		edt_general_pw.setText(password);
	}

	final void generalRegister() { // 注册账号

		final String username = edt_general_name.getText().toString().trim();
		final String password = edt_general_pw.getText().toString().trim();
		// Values are trimmed first, so whitespace-only input counts as empty. It shows a toast and
		// returns before any thread starts.
		if (username == null || "".equals(username)) {
			SendToHandler(10,
					getString(ResourceHelper.getIdentifier(this,
							"R.string.ml_tt_login_2")));
			return;
		} else if (password == null || "".equals(password)) {
			SendToHandler(10,
					getString(ResourceHelper.getIdentifier(this,
							"R.string.ml_tt_login_8")));
			return;
		}
		channleId = Integer.toString(MLSDK.getInstance().getCurrChannel());
		new Thread() {
			public void run() {
				try {
					SendToHandler(11, getString(ResourceHelper.getIdentifier(GeneralRegist.this, "R.string.ml_tt_login_9")));
					Map<String, String> values = new HashMap<String, String>();
					values.put("channelId", channleId);
					values.put("userName", username);
					// The password is encrypted before signing, so the signature is computed over
					// the ciphertext that is actually sent.
					values.put("password", RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(), "utf-8"));
					Map<String, String> headerValues = MLHttpUtils.getHeaderParams();
					// The signature is computed over the body and the headers before X-App-Sign is
					// added, so the signature header is not part of its own input.
					String signStr = MLHttpUtils.Sign(values, headerValues, MLSDK.getInstance().getAppKey());
					headerValues.put("X-App-Sign", signStr);
					if (HttpProxy.sendPost(
							HttpProxy.getLoginUrl() + "/Register", values,
							headerValues)) {
						registerType = 1;
						// Passes the raw response body to the handler, where registerFinish parses
						// it on the main thread.
						SendToHandler(15,
								HttpProxy.getResult());
					} else {
						SendToHandler(10,
								getString(ResourceHelper.getIdentifier(
										GeneralRegist.this,
										"R.string.ml_tt_login_10")));
					}
					// Sent after either branch, and again in the catch block, so the loading
					// dialog is hidden on every path. Because the handler keeps messages in order,
					// code 15 is processed before this dismissal.
					SendToHandler(12, null);
				} catch (Exception ex) {
					ex.printStackTrace();
					SendToHandler(10, getString(ResourceHelper.getIdentifier(GeneralRegist.this, "R.string.ml_tt_login_10")));
					SendToHandler(12, null);
				}
			}
		}.start();

	};

	/**
	 * Expects JSON with an integer "result". Anything other than 200 shows the server's "msg"
	 * text. A missing key or malformed body raises JSONException, which leads to the generic
	 * failure toast.
	 */
	final void registerFinish(String msg) {
		try {
			JSONObject jsonObject = new JSONObject(msg);
			int result = jsonObject.getInt("result");
			if (result == 200) {
				String username = "";
				String password = "";
				if (registerType == 1) {
					username = edt_general_name.getText().toString()
							.trim();
					// 获取账号密码
					password = edt_general_pw.getText().toString().trim();
				}
				Intent intent = new Intent(GeneralRegist.this, Login.class);
				intent.putExtra("regSucc", msg);
				intent.putExtra("username", username);
				intent.putExtra("password", password);
				startActivity(intent);
				// Login is started first, but this activity stays alive until one of the dialog
				// buttons calls finish().
				saveCurrentImage();
			} else {
				SendToHandler(10,
						jsonObject.getString("msg"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_10")));
		}
	};

	private void saveCurrentImage() {
		// 创建对话框创建器
		CustomDialog.Builder builder = new CustomDialog.Builder(
				GeneralRegist.this);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Renders layoutRes, which holds the filled-in name and password, into a bitmap
				// and stores it in the gallery before closing.
				MLSdkUtils.saveImageToGallery(GeneralRegist.this, MLSdkUtils.getViewBitmap(layoutRes));
				GeneralRegist.this.finish();
			}
		}, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				GeneralRegist.this.finish();
			}
		});
		builder.create().show();
	}

	private String urlEncode(String srcText, String charset) {
		try {
			srcText = java.net.URLEncoder.encode(srcText, charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return srcText;
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes result code 15 and its data back to this screen's caller, then closes.
		if (resultCode == 15) { // 将结果传回上一界面
			setResult(15, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(ResourceHelper.getIdentifier(GeneralRegist.this,
					"R.layout.ml_tt_reg_general"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		preferences = getSharedPreferences("AccountInfo", MODE_PRIVATE);
		// The order matters: the layout must be set before InitCtrls can find views, BindEvent
		// needs the found buttons, and autoCreateRegInfo writes into the found edit texts.
		InitCtrls();
		BindEvent();
		autoCreateRegInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still open when the activity is destroyed, so its window does
		// not outlive the activity.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
