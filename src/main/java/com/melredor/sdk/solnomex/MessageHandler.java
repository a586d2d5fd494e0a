/*
 * Handles order-check results posted by OrderCheckTask on the handler's thread. It parses the
 * nested order, reports a purchase only when today matches the stored registration day and both
 * MLSDK flags are set, and then hands a pay result to MLSDK.
 */
package com.melredor.sdk.solnomex;

import android.os.Handler;
import android.os.Message;

import com.bytedance.applog.GameReportHelper;
import com.melredor.sdk.MLPayResult;
import com.melredor.sdk.MLSDK;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageHandler extends Handler
{

	MessageHandler(ManweiSDK sdk) {
		this.sdk = sdk;
	}

	final ManweiSDK sdk;

	public final void handleMessage(Message message)
	{
		switch (message.what)
		{
			case ManweiSDK.orderCheckWhat:
				String json = message.obj.toString();
				JSONObject data = null;
				try
				{
					data = new JSONObject(json);

					// The response carries an object under "data" whose own "data" field is a JSON
					// string, so it is parsed a second time.
					JSONObject order = new JSONObject(data.getJSONObject("data").getString("data"));

					// Defaults to 0 when no registration was recorded, which never equals a real
					// yyyyMMdd day.
					int registerDay = this.sdk.prefs.getInt("registerTime", 0);
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					int today = Integer.parseInt(format.format(new Date(System.currentTimeMillis())));
					// 仅上报注册当天的充值
					if ((MLSDK.isPermission) && (MLSDK.isContainTouTiao) && (registerDay == today ) )
					{
						// amount / 100 is integer division, so 650 reports 6.
						GameReportHelper.onEventPurchase("gift", order.optString("productName"), order.optString("productId"),
								1, "wechat", "¥", true, order.optInt("amount")/100);
					}
					// 查单确认已支付：支付结果交给游戏
					MLSDK.getInstance().onPayResult(new MLPayResult());
				} catch (JSONException e) {
					// A parse failure skips onPayResult, so the game gets no result for that
					// order.
					e.printStackTrace();
				}
				break;
		}
	}
}
