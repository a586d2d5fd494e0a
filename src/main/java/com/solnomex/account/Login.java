/*
 * Runs the account login screen: it reads the typed or stored user name and password, posts them
 * to the login endpoint on a worker thread, and applies the JSON reply on the main thread. Worker
 * threads never touch views. They send message codes through SendToHandler to the main-thread
 * handler: 10 shows a toast, 11 shows the waiting dialog, 12 dismisses it, and 13 passes the raw
 * reply to LoginFinish. The "AccountInfo" preferences are shared by all paths. They hold flag1
 * (save password), flag2 (auto login), the AES-encrypted user name and password, and refreshToken.
 * onCreate must bind views before initLocalData and fromRegdata write into them.
 */
package com.solnomex.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solnomex.utils.AESEncode;
import com.solnomex.utils.HttpProxy;
import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;
import com.melredor.sdk.utils.RSAUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Login extends Activity {
	private boolean isLocking;
	EditText edt_username, edt_psw;
	Button btn_select1, btn_select2;
	Button btn_login,btn_modify_pw;
	TextView btn_toregist;
	private Button btn_forgetmm;
	/**
	 * Mirrors of the flag1 and flag2 preferences; every toggle updates field and preference
	 * together, so they stay in step.
	 */
	boolean savePasswordChecked, autoLoginChecked;
	/**
	 * Hold the decrypted stored credentials after initLocalData and the trimmed field values after
	 * a login tap; autoLogin reads them from its worker thread.
	 */
	String Login_name, Login_password;
	SharedPreferences preferences;
	/**
	 * Cleared only by the cancel button of the auto-login dialog; both the delayed runnable and
	 * the worker thread test it before logging in.
	 */
	boolean bAutoLogin = true;

	/**
	 * Shared by the auto-login countdown and the network wait dialog, so whichever was created
	 * last is the one dismissed.
	 */
	Dialog loadingDialog;
	static {
		// Runs once when the class is loaded; if the library cannot be found, System.loadLibrary
		// throws UnsatisfiedLinkError and the activity cannot be created.
		System.loadLibrary("MLFunc");
	}

	/**
	 * Created while the activity is constructed on the main thread, so every message it handles
	 * runs there and may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				Toast.makeText(Login.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case 11: //用户点击登录开始网络请求时显示的dialog
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// The previous dialog is dismissed before the reference is replaced; otherwise it
				// would stay on screen with nothing left to close it.
				loadingDialog = LoadingDialog.createLoadingDialog(
						Login.this, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_1")), null, null);
				loadingDialog.show();
				break;
			case 12://network get success or failure, dismiss waitting dialog
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				break;
			case 13:
				LoginFinish(msg.obj.toString());
				break;
			}
		}
	};

	/**
	 * Expects a reply like {"result":200,"data":{...}} or {"result":n,"msg":"..."}. On 200 it
	 * hands data to the login callback, stores refreshToken (optString gives "" if absent) and
	 * closes the screen. Any other result reports that code and shows msg. Unparseable text
	 * reports -1 with a generic string. A 200 reply without "data" throws before onSuccess and so
	 * ends up in the -1 path.
	 */
	final void LoginFinish(String strResult) {
		try {
			JSONObject obj = new JSONObject(strResult);
			int iResult = obj.getInt("result");
			if (iResult == 200) {
				if(MelreDor.getInstance().getLoginCallback()!=null){
					MelreDor.getInstance().getLoginCallback().onSuccess(obj.getJSONObject("data"));
				}
				preferences.edit().putString("refreshToken", obj.getJSONObject("data").optString("refreshToken")).commit();
				// Reads the checkbox state at reply time, so unticking save password while the
				// request is in flight still blanks the stored password.
				if (savePasswordChecked) {
					String name = edt_username.getText().toString().trim();
					String pwd = edt_psw.getText().toString().trim();
					preferences.edit().putString("username", aes(name))
							.commit();
					preferences.edit().putString("password", aes(pwd))
							.commit();
				} else {
					// Only the password is blanked; the stored user name is kept, so the name
					// field is still filled on the next launch.
					preferences.edit().putString("password", "")
							.commit();
				}
				finish();
			} else {
				//使渠道可以处理登录失败的情况
				if(MelreDor.getInstance().getLoginCallback()!=null){
					MelreDor.getInstance().getLoginCallback().onFailure(iResult);
				}
				SendToHandler(10, obj.getString("msg"));
			}

		} catch (JSONException e) {

			e.printStackTrace();
			if(MelreDor.getInstance().getLoginCallback()!=null){
				MelreDor.getInstance().getLoginCallback().onFailure(-1);
			}
			SendToHandler(10, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_7")));
		}
	}

	/**
	 * Lets worker threads reach the main thread; messages are handled in the order sent, which the
	 * login threads rely on.
	 */
	final void SendToHandler(int what, String msg) {
		Message message = new Message();
		message.what = what;
		message.obj = msg;
		if (handler != null) {
			handler.sendMessage(message);
		}
	}

	/**
	 * Returns "" instead of throwing when encryption fails, so LoginFinish always has a string to
	 * store.
	 */
	private String aes(String str) {
		String result = "";
		try {
			AESEncode aesEncode = new AESEncode();
			result = aesEncode.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same request as doLogin but built from the Login_name and Login_password fields loaded by
	 * initLocalData; only the delayed runnable in initLocalData calls it.
	 */
	final void autoLogin() {

		Thread th = new Thread() {
			public void run() {
				if (bAutoLogin) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
					map.put("userName", Login_name);
					// The password is RSA-encrypted with the SDK public key before it goes into
					// the body.
					map.put("password",RSAUtils.encrypt(Login_password, MLSDK.getInstance().getPublicKey(),"utf-8"));
					Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
					// The signature is computed over the body map and the headers as they stand
					// here, so any parameter added later would not be covered by it.
					headerParams.put("X-App-Sign", MLHttpUtils.Sign(map, headerParams, MLSDK.getInstance().getAppKey()));
					SendToHandler(11, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_1")));
					if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login",
							map,headerParams)) {
						// The reply body is fetched from HttpProxy after sendPost returns true and
						// is parsed later by LoginFinish on the main thread.
						SendToHandler(13, HttpProxy.getResult());
					} else {
						//使渠道可以处理登录失败的情况
						if(MelreDor.getInstance().getLoginCallback()!=null){
							// This failure callback runs on the worker thread, unlike the ones in
							// LoginFinish, which run on the main thread.
							MelreDor.getInstance().getLoginCallback().onFailure(-1);
						}
						SendToHandler(10, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_7")));
					}
					// Sent in both branches after the outcome message, so the dialog closes only
					// after LoginFinish or the toast has been queued.
					SendToHandler(12, null);
				}
			}
		};

		th.start();
	}

	/**
	 * Counterpart of aes; a value that fails to decrypt comes back as "", which initLocalData
	 * treats as no stored credential.
	 */
	private String dec(String str) {
		String result = "";
		try {
			AESEncode aesEncode = new AESEncode();
			result = aesEncode.decrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Login triggered by the button with the values just validated; apart from its arguments it
	 * repeats the request flow of autoLogin.
	 */
	final void doLogin(final String name, final String password) {

		Thread th = new Thread() {
			public void run() {

				HashMap<String, String> map = new HashMap<String, String>();
				map.put("channelId", Integer.toString(MLSDK.getInstance().getCurrChannel()));
				map.put("userName", name);
				map.put("password",RSAUtils.encrypt(password, MLSDK.getInstance().getPublicKey(),"utf-8"));
				Map<String, String> headerParams = MLHttpUtils.getHeaderParams();
				headerParams.put("X-App-Sign", MLHttpUtils.Sign(map, headerParams, MLSDK.getInstance().getAppKey()));
				SendToHandler(11, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_1")));
				if (HttpProxy.sendPost(HttpProxy.getLoginUrl() + "/Login",
						map,headerParams)) {
					SendToHandler(13, HttpProxy.getResult());
				} else {
					//使渠道可以处理登录失败的情况
					if(MelreDor.getInstance().getLoginCallback()!=null){
						MelreDor.getInstance().getLoginCallback().onFailure(-1);
					}
					SendToHandler(10, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_7")));
				}
				SendToHandler(12, null);
			}
		};

		th.start();
	}

	/**
	 * If the launch intent carries a regSucc reply, it fills the fields and runs LoginFinish. That
	 * may finish the screen and store the credentials, depending on savePasswordChecked, which
	 * initLocalData has already set.
	 */
	private void fromRegdata(Bundle bundle) {
		Intent intent = getIntent();
		if (intent.getStringExtra("regSucc") != null) {
			String result = intent.getStringExtra("regSucc");
			String username = intent.getStringExtra("username");
			String password = intent.getStringExtra("password");
			edt_username.setText(username);
			edt_psw.setText(password);
			LoginFinish(result);		
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4")));

		}
	}

	private void initLocalData() {
		isLocking = false;
		// Private preferences are visible only to this app; every read and write in this class
		// uses this one file.
		preferences = this.getSharedPreferences("AccountInfo",
				Activity.MODE_PRIVATE);
		// Defaults when nothing is stored yet: save password on, auto login off.
		savePasswordChecked = preferences.getBoolean("flag1", true);
		autoLoginChecked = preferences.getBoolean("flag2", false);
		// Values are trimmed before decrypting because the stored form is the output of aes.
		Login_name = dec(preferences.getString("username", "").trim());
		Login_password = dec(preferences.getString("password", "").trim());
		edt_username.setText(Login_name);
		if (savePasswordChecked) {
			btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
			edt_psw.setText(Login_password);
			// Auto login needs save password, auto login and both non-empty stored values. If the
			// values are missing, flag2 is reset and persisted, so the next launch does not try
			// again.
			if (autoLoginChecked) {
				if (Login_name != null && !"".equals(Login_name)
						&& Login_password != null
						&& !"".equals(Login_password)) {
					btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
					loadingDialog = LoadingDialog.createLoadingDialog(
							this,
							getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_5")),
							getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_6")),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Cancelling disables auto login for this session and for
									// later launches, and unticks its checkbox.
									bAutoLogin = false;
									autoLoginChecked = false;
									preferences.edit()
											.putBoolean("flag2", false)
											.commit();
									btn_select2
											.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_1"));
									if (loadingDialog != null
											&& loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
							});
					loadingDialog.show();

					// Gives the user 1500 ms to cancel. For example, tapping cancel at 800 ms
					// clears bAutoLogin, so at 1500 ms the runnable finds no dialog showing and
					// skips autoLogin.
					Handler vHandler = new Handler();
					vHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							if (bAutoLogin) {
								autoLogin();
							}
						}
					}, 1500);

				} else {
					autoLoginChecked = false;
					preferences.edit().putBoolean("flag2", false).commit();
				}
			} else {
				btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
			}
		} else {
			btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
			btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_1"));
		}
	}

	/**
	 * Views are resolved by resource name through ResourceHelper. Both checkboxes start ticked
	 * (check_2) until initLocalData sets their real state.
	 */
	private void initLoginView() {
		edt_username = (EditText) findViewById(ResourceHelper.getIdentifier(
				this, "R.id.edt_general_name"));
		edt_psw = (EditText) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.edt_psw"));
		btn_select1 = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_select1"));
		btn_select2 = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_select2"));
		btn_select1.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));
		btn_select2.setBackgroundResource(ResourceHelper.getIdentifier(this, "R.drawable.ml_tt_check_2"));

		btn_login = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_login"));
		btn_toregist = (TextView) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_toregist"));
		btn_forgetmm = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_forgetmm"));
		btn_modify_pw = (Button) findViewById(ResourceHelper.getIdentifier(this,
				"R.id.btn_modify_pw"));


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 15) {
			Bundle regdata = data.getExtras();
			String result = regdata.getString("regSucc");
			edt_username.setText(regdata.getString("username"));
			edt_psw.setText(regdata.getString("password"));
			LoginFinish(result);
			SendToHandler(10, getString(ResourceHelper.getIdentifier(this, "R.string.ml_tt_login_4")));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			setContentView(ResourceHelper.getIdentifier(this, "R.layout.ml_tt_login"));
		} catch (Exception e) {

			e.printStackTrace();
		}

		try {
			initLoginView();
		} catch (Exception e) {

			e.printStackTrace();
		}
		// Must follow initLoginView because it writes into the bound fields and buttons.
		initLocalData();
		// Runs after initLocalData, so registration values overwrite the stored credentials shown
		// in the fields.
		fromRegdata(savedInstanceState);
		btn_select1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Turning off save password also turns off auto login, since auto login
					// depends on the stored password.
					if (savePasswordChecked) {
						btn_select1
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_1"));
						btn_select2
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_1"));
						savePasswordChecked = false;
						autoLoginChecked = false;
						preferences.edit().putBoolean("flag1", false).commit();
						preferences.edit().putBoolean("flag2", false).commit();

					} else {
						btn_select1
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_2"));
						savePasswordChecked = true;
						preferences.edit().putBoolean("flag1", true).commit();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btn_select2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Turning on auto login also forces save password on, keeping the rule that
					// auto login implies a saved password.
					if (autoLoginChecked) {
						btn_select2
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_1"));
						autoLoginChecked = false;
						preferences.edit().putBoolean("flag2", false).commit();
					} else {
						btn_select1
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_2"));
						btn_select2
								.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_check_2"));
						savePasswordChecked = true;
						autoLoginChecked = true;
						preferences.edit().putBoolean("flag1", true).commit();
						preferences.edit().putBoolean("flag2", true).commit();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are copied into Login_name and Login_password, so they hold what was
				// last submitted.
				Login_name = edt_username.getText().toString().trim();
				Login_password = edt_psw.getText().toString().trim();
				// An empty name shows the name prompt before the password is checked, so only one
				// toast appears.
				if (Login_name != null && !"".equals(Login_name)) {
					if (Login_password != null && !"".equals(Login_password)) {
						doLogin(Login_name, Login_password);
					} else {
						SendToHandler(10, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_3")));
					}
				} else {
					SendToHandler(10, getString(ResourceHelper.getIdentifier(Login.this, "R.string.ml_tt_login_2")));
				}
			}
		});

		btn_toregist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this,
						GeneralRegist.class);
				startActivity(intent);
				// The screen closes here, so it does not wait for a result from registration.
				finish();
			}
		});
		btn_forgetmm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this, FindPassword.class);
				// Request code 1 is shared with the password change screen; onActivityResult tells
				// results apart only by resultCode.
				startActivityForResult(intent, 1);
			}
		});
		findViewById(ResourceHelper.getIdentifier(this, "R.id.btn_log_user_service")).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Login.this, ServiceGame.class));
			}
		});
		btn_modify_pw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Login.this,MotifyPassword.class);
				startActivityForResult(intent, 1);
			}
		});
		// OTL only swaps backgrounds. It returns false, so the click listeners above still receive
		// the tap.
		btn_modify_pw.setOnTouchListener(OTL);
		btn_toregist.setOnTouchListener(OTL);
		btn_login.setOnTouchListener(OTL);

	}

	/**
	 * Field initializers run when the activity is constructed, before onCreate, so OTL already
	 * exists when onCreate attaches it. The login button shows reg_2 while pressed and reg_1 on
	 * release or cancel; the other two buttons use the reg_change pair.
	 */
	private View.OnTouchListener OTL = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (v.getId()==btn_login.getId()) {

				if (event.getAction() == event.ACTION_DOWN) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_reg_2"));
				}

				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_reg_1"));
				}
			}else if(v.getId()==btn_modify_pw.getId()||v.getId()==btn_toregist.getId()){
				if (event.getAction() == event.ACTION_DOWN) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_reg_change_2"));
				}
				if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
					v.setBackgroundResource(ResourceHelper.getIdentifier(Login.this, "R.drawable.ml_tt_reg_change_1"));
				}
			}
			return false;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when its activity is destroyed leaks its window, so it is
		// dismissed here.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

	}

	/**
	 * Closes this screen when it receives an intent with action "receiver_action_finish_login"; it
	 * has no effect until an instance is registered.
	 */
	private class FinishLoginActivityRecevier extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if("receiver_action_finish_login".equals(intent.getAction())){
				finish();
			}		
		}
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Only defers to the superclass; preferences are read once per creation in initLocalData, not
	 * on each resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

}
