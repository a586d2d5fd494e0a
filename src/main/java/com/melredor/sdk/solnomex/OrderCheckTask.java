/*
 * Background loop that polls the server for each queued order until every order is either
 * confirmed or has been checked 25 times. Confirmed orders are removed from the shared list and
 * their raw response is posted to the SDK's handler; the thread ends when the list is empty.
 */
package com.melredor.sdk.solnomex;

import android.os.Message;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCheckTask implements Runnable
{

	OrderCheckTask(ManweiSDK sdk) {
		this.sdk = sdk;
	}

	final ManweiSDK sdk;

	public final void run() {
		try {
			// Waits 25 seconds before the first check.
			Thread.sleep(25000L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		do {
			for (int i = 0; i < this.sdk.orders.size(); i++) {
				OrderFind orderFind = this.sdk.orders.get(i);
				orderFind.setCount(orderFind.getCount() + 1);
				Map<String, String> params = new HashMap<String, String>();
				params.put("orderId", orderFind.getOrderId());
				params.put("channelId", MLSDK.getInstance().getCurrChannel() + "");

				Map<String,String> headerParams= MLHttpUtils.getHeaderParams();

				// The signature covers both the body parameters and the header values, so it is
				// added only after both are complete.
				headerParams.put("X-App-Sign", MLHttpUtils.Sign(params,headerParams, MLSDK.getInstance().getAppKey()));
				String response = MLHttpUtils.sendPost( MLSDK.getInstance().getMainURL() +"/payment/pay/checkorder", params, headerParams);

				if (response != null) {
					try {
						JSONObject responseJson = new JSONObject(response);
						// On result 200 the order is removed, and i is decremented so that the
						// element shifted into that index is not skipped: removing index 1 from
						// [a, b, c] moves c to index 1.
						if ((!orderFind.getPayState()) && (responseJson.optInt("result") == 200)) {
							orderFind.setPayState(true);
							this.sdk.orders.remove(i);
							i--;
							Message message = new Message();
							message.what = ManweiSDK.orderCheckWhat;
							message.obj = response;
							if (this.sdk.handler != null) {
								this.sdk.handler.sendMessage(message);
							}
						}
					} catch (JSONException e) {
					}
				}
			}
			// 查询次数达到上限的订单不再查询
			for (int j = 0; j < this.sdk.orders.size(); j++) {
				// Each pass adds one to the count, so an order is dropped after its 25th check,
				// about 25 s + 24 × 20 s after the thread started.
				if (this.sdk.orders.get(j).getCount() == 25) {
					this.sdk.orders.remove(j);
					j--;
				}
			}
			// Ending here lets checkOrder start a new thread when the next order arrives.
			if (this.sdk.orders.size() == 0) {
				break;
			}
			try
			{
				Thread.sleep(20000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} while (true);
	}
}
