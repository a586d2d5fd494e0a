/*
 * Singleton holding the state shared by the callbacks and tasks in this package: login state,
 * preferences, pending orders and a message handler. initSDK stores the activity, opens
 * preferences, registers ActivityCallback and reports init to MLSDK; login then opens the account
 * screen with a LoginCallback that moves the state to logged in. checkOrder queues paid orders for
 * OrderCheckTask, whose results come back through MessageHandler, and loginResponse stores the
 * registration day that MessageHandler compares against. initSDK must run before loginResponse,
 * since prefs is only set there.
 */
package com.melredor.sdk.solnomex;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.bytedance.applog.GameReportHelper;
import com.solnomex.account.MelreDor;
import com.melredor.MelreDorPay;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLRealNameInfoListener;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLSDKParams;
import com.melredor.sdk.MLUserExtraData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道SDK的实现类
 * */
public class ManweiSDK {

	private static boolean initialLaunch = true;

	private static ManweiSDK instance = null;

	/**
	 * MessageHandler's constructor binds to the calling thread's Looper, so the first getInstance
	 * call must come from a thread that has one, such as the main thread.
	 */
	private ManweiSDK() {
		orders = new ArrayList<OrderFind>();
		handler = new MessageHandler(this);
	}

	/**
	 * 获取SDK的实例
	 * */
	public static ManweiSDK getInstance() {
		if (instance == null) {
			instance = new ManweiSDK();
		}
		return instance;
	}

	private Activity activity;
	// 订单查询结果的消息码
	static final int orderCheckWhat = 100100;
	// 待查询的订单
	List<OrderFind> orders;
	/**
	 * Bound to the thread that first called getInstance; OrderCheckTask posts confirmed orders
	 * through it so MessageHandler runs on that thread.
	 */
	Handler handler;

	/**
	 * Null until initialize runs; holds the registerTime day written by loginResponse.
	 */
	SharedPreferences prefs;

	// SDK当前的状态
	LoginState state = LoginState.StateDefault;

	/**
	 * Log tag also read by ActivityCallback.
	 */
	String tag = "MANWESDK";

	public void checkOrder(MLPayParams sdkPayParams) {
		Log.d(tag, "checkOrder");

		// Orders are queued only when both MLSDK flags are set, so otherwise no check is ever
		// made.
		if ((MLSDK.isPermission) && (MLSDK.isContainTouTiao)) {
			String orderId = sdkPayParams.getOrderID();
			OrderFind orderFind = new OrderFind(orderId);
			orders.add(orderFind);
			// A thread is started only when the list goes from empty to one entry; the running
			// task picks up later orders on its next pass and exits once the list empties, so the
			// next order starts a fresh thread.
			if (orders.size() == 1) {
				Thread t = new Thread(new OrderCheckTask(this));
				t.start();
			}
		}
	}

	/**
	 * Converts a timestamp into its calendar day as a yyyyMMdd integer in the default time zone,
	 * so any two times on the same day give equal values.
	 */
	private static int dateToInt(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String day = format.format(new Date(time));
		return Integer.parseInt(day);
	}

	/**
	 * 初始化SDK
	 * @param activity 当前activity
	 */
	private void initialize(Activity activity) {

		this.activity = activity;

		prefs = this.activity.getSharedPreferences("AccountVists", Context.MODE_PRIVATE);

		// 设置activity回调
		MLSDK.getInstance().setActivityCallback(new ActivityCallback(this));

		// The state is raised before init success (code 1) is reported, so listeners reacting to
		// that result already see isInited true.
		state = LoginState.StateInited;
		MLSDK.getInstance().onResult(1, "init success");
	}

	public void exit() {
		MLSDK.getInstance().runOnMainThread(new ExitTask(this));
	}

	public void initSDK(Activity activity, MLSDKParams params) {

		initialize(activity);

	}

	/**
	 * Compares ordinals, so it relies on LoginState being declared in progress order; any later
	 * state also counts as initialised.
	 */
	public boolean isInited() { return state.ordinal() >= LoginState.StateInited.ordinal(); }

	public boolean isLogined() { return state.ordinal() >= LoginState.StateLogined.ordinal(); }

	public void login() {
		// When not yet initialised this only initialises with the stored activity and does not
		// open the login screen; login must be called again.
		if (!isInited()) {
			initialize(this.activity);
		} else {
			boolean isLoginTop = false;

			if (MLSDK.getInstance().getContext()!=null) {
				ActivityManager am = ((ActivityManager) MLSDK.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE));
				// Asks for at most one task and reads its top activity, so a login screen already
				// on top is not opened a second time.
				List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
				ComponentName topActivity = (rti.get(0)).topActivity;
				Log.d("classname", "isTopActivity = "+topActivity.getClassName());
				if(topActivity.getClassName().contains("account.Login") ){
					isLoginTop = true;
				}else {
					isLoginTop = false;
				}
				Log.d("classname", "isTop = "+isLoginTop);
			}
			if(!isLoginTop) {
				// Marked as logging in before the call; LoginCallback later moves it to logged in.
				state = LoginState.StateLogin;

				MelreDor.getInstance().Login(activity,new LoginCallback(this));
			}
		}
	}

	public void loginResponse(String json) {
		try {
			Log.d("Register","Register:"+ MLSDK.channle);
			if ((MLSDK.isPermission) && (MLSDK.isContainTouTiao)){
				JSONObject accountJson = new JSONObject(json);
				int registerFlag =accountJson.optInt("regFlag");
				Log.d("Register","Register:"+ registerFlag);
				// optInt gives 0 when regFlag is absent; only 1 records today as the registration
				// day, which MessageHandler uses to report purchases made that same day.
				if (registerFlag == 1)
				{

					int today = dateToInt(System.currentTimeMillis());
					this.prefs.edit().putInt("registerTime", today).commit();
					GameReportHelper.onEventRegister(MLSDK.channle,true);
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void logout(int type) {
		if (isLogined()) {
			// Only type 1 resets the state and notifies MLSDK; switchLogin passes 0, leaving the
			// state as it was.
			if (type == 1) {
				state = LoginState.StateInited;
				MLSDK.getInstance().onLogout();
			}
		}
	}

	public void realNameRegister(MLRealNameInfoListener listener)
	{
		if (listener == null)
		{
			Log.e(this.tag, "realNameRegister fail:listener is null");
			return;
		}
		// Answers at once with a fixed result, without calling any channel code.
		listener.onRealNameResult(true, 17);
	}

	public void submitExtraData(MLUserExtraData extraData)
	{
		Log.d(this.tag, "submitExtraData");
		// Only logs: a non-empty server name wins, otherwise the event map is read. The casts
		// throw ClassCastException if a map value is not a String.
		if ((extraData.getServerName() != null) && (extraData.getServerName().length() > 0)) {
			String serverName = extraData.getServerName();
			Log.d(this.tag, "serverName:" + serverName);
		} else if (extraData.getMapUserExtraData() != null) {
			Map data = extraData.getMapUserExtraData();
			String eventName = (String)data.get("eventName");
			Log.d(this.tag, "eventName:" + eventName);
			String serverId = (String)data.get("serverId");
			Log.d(this.tag, "serviceId:" + serverId);
			String roleId = (String)data.get("roleId");
			Log.d(this.tag, "roleId:" + roleId);
		}
	}

	public void toChannelPayExt(Activity activity, MLPayParams sdkPayParams, Map ext) {
		// Only starts the order; checkOrder must be called separately for the result to be polled.
		MelreDorPay.getInstance().toGetOrder(activity, sdkPayParams, ext);
	}
}
