/*
 * Requests a server order for a payment off the main thread and then acts on the reply.
 * doInBackground fills a form from the MLPayParams plus the channel and token extras, signs it
 * with the app key and posts it to url; any failure there yields an empty string. onPostExecute,
 * on the main thread, dismisses the loading dialog and branches on the JSON result code. Code 200
 * either shows a warning dialog when realNameFlag is 1 or records the order and calls channelPay;
 * 301 opens NetActivity on the returned payUrl; any other code shows the server message.
 */
package com.melredor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.solnomex.utils.CustomDialog;
import com.solnomex.utils.MLSdkUtils;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class MLOrderTask extends AsyncTask<MLPayParams, Integer, String> {
	/**
	 * Text for ShowErrorCodeToastTask, set just before that task is posted.
	 */
	String failMessage;
	Activity activity;
	private String url;
	private MLPayParams payParams;
	/**
	 * Extra fields from the caller; each non-empty value is sent under its key with a ch_ prefix.
	 */
	private Map channelExt;
	public MLOrderTask(Activity act, String _url, Map mapExt) {
		this.activity = act;
		this.url = _url;
		this.channelExt = mapExt;
	}
	@Override
	protected void onPreExecute() {
		Log.d("MelreDorSDK", "正在获取订单号");
		MLSDK.getInstance().runOnMainThread(new ShowLoadingDialogTask(this));
	}
	/**
	 * Loading dialog; onPostExecute dismisses it only if it is set and still showing.
	 */
	Dialog dialog;

	@Override
	protected String doInBackground(MLPayParams... params) {
		// Only the first argument is used.
		payParams = params[0];
		String extension = payParams.getExtension();
		// The caller's extension string is sent as orderExt; on a 200 reply, onPostExecute later
		// overwrites extension with the server's extData.
		payParams.setOrderExt(extension);
		try {
			Map postData = new HashMap();
			postData.put("amount", String.valueOf(payParams.getPrice()));
			postData.put("productId", payParams.getProductId());
			postData.put("productName", payParams.getProductName());
			postData.put("productDesc", payParams.getProductDesc());
			postData.put("roleId", payParams.getRoleId());
			postData.put("roleName", payParams.getRoleName());
			postData.put("serverId", payParams.getServerId());
			postData.put("serverName", payParams.getServerName());
			postData.put("channelId", String.valueOf(MLSDK.getInstance().getCurrChannel()));
			postData.put("orderExt", payParams.getOrderExt());
			postData.put("accessToken", MLSDK.getInstance().getAccessToken());
			postData.put("level", Integer.toString(payParams.getRoleLevel()));
			// A null or empty currency falls back to CNY.
			if (payParams.getCurrency() == null || payParams.getCurrency().length() <= 0) {
				postData.put("currency", "CNY");
			}else {
				postData.put("currency", payParams.getCurrency());
			}
			postData.put("noticeUrl",payParams.getPayNotifyUrl());
			if (channelExt != null) {
				Log.e("pat test", "mapChannelExt: is not null");
				Iterator extIterator = channelExt.entrySet().iterator();
				while (extIterator.hasNext()) {
					Map.Entry curMap = (Map.Entry) extIterator.next();
					// Keys and values are cast to String, so a non-String entry throws
					// ClassCastException, which the catch turns into an empty result.
					if ((curMap.getValue() != null) && (((String) curMap.getValue()).length() > 0)) {
						postData.put("ch_" + (String) curMap.getKey(), ((String) curMap.getValue()));
					}
				}
			}
			Map.Entry curMap;
			// Token extras are added after the caller's, so a shared key keeps the token value:
			// sub=a in channelExt and sub=b in the token data leave ch_sub=b.
			for (Iterator tokenIterator = MLSDK.getInstance().getUToken().getExtData().entrySet().iterator(); tokenIterator.hasNext();) {
				curMap = (Map.Entry) tokenIterator.next();
				if ((curMap.getValue() != null) && (((String) curMap.getValue()).length() > 0)) {
					postData.put("ch_" + (String) curMap.getKey(), ((String) curMap.getValue()));
				}
			}
			Map headers = MLHttpUtils.getHeaderParams();
			
			// The signature covers postData and the headers as they are before X-App-Sign itself
			// is added.
			String sign = MLHttpUtils.Sign(postData, headers, MLSDK.getInstance().getAppKey());
			headers.put("X-App-Sign", sign);
			return MLHttpUtils.sendPost(url, postData, headers);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// An empty string is the failure signal that onPostExecute checks for.
		return "";
	}
	/**
	 * The argument is the raw response body, not an order id.
	 */
	@Override
	protected void onPostExecute(String strOrderID) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (strOrderID.equals("")) {
			Log.e("MelreDorSDK", "获取订单号失败，orderId为空");
			Toast.makeText(activity, "获取订单号失败，请检查网络后重试", Toast.LENGTH_LONG).show();
		} else {
			try {
				JSONObject result = new JSONObject(strOrderID);
				int resultCode = result.getInt("result");
				// optInt gives 0 when realNameFlag is absent, so the order goes ahead normally.
				int realNameFlag= result.optInt("realNameFlag");
				if (resultCode == 200) {
					if(realNameFlag==1){
						Dialog realNameDialog;
						CustomDialog.Builder builder;
						builder = new CustomDialog.Builder(MLSDK.getInstance().getContext(),"R.layout.ml_realname_warn","");
						builder.setPositiveButton(new RealNameNavigateListener(this),
								new DismissClickListener(this));
						realNameDialog = builder.createCommon();
						realNameDialog.show();
					} else {
						JSONObject data = result.getJSONObject("data");
						Log.d("MelreDorSDK", "获取订单成功，订单号为:" + data.getString("orderId"));
						payParams.setOrderID(data.getString("orderId"));
						payParams.setExtension(data.getString("extData"));
						MelreDorPay.getInstance().channelPay(payParams);
					}
				} else if(resultCode == 301){
					JSONObject data = result.getJSONObject("data");
					payParams.setOrderID(data.getString("orderId"));
					// When MLSDK.isContainTouTiao is set, channelPay runs here as well, before the
					// pay page may be opened below.
					if(MLSDK.isContainTouTiao){
						MelreDorPay.getInstance().channelPay(payParams);
					}
					// Skips opening the page on a rapid repeat click or when NetActivity is
					// already on top.
					if(MLSDK.getInstance().isFastClick() || MLSDK.getInstance().isTopActivity("NetActivity")){
						return;
					}
					Intent intent = new Intent();
					String url = data.getString("payUrl");
					// A relative payUrl is joined to the main URL, so /pay?id=1 becomes the main
					// URL followed by /pay?id=1; startsWith("http") also matches https links.
					if (!url.startsWith("http")) {
						url = MLSDK.getInstance().getMainURL() + url;
					}
					intent.putExtra("url", url);
					intent.setClass(activity, NetActivity.class);
					activity.startActivityForResult(intent,0);
					activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else {
					// For example, code 500 with msg busy gives "500 reason:busy".
					failMessage = resultCode + " reason:" + result.optString("msg");
					MLSDK.getInstance().runOnMainThread(new ShowErrorCodeToastTask(this));
					Log.d("MLSDK", "get order failed. code:" + resultCode);
				}
			} catch (Exception e) {
				Log.e("MLSDK","获取订单号失败，解析服务端返回失败.reponse:"+strOrderID);
				Toast.makeText(activity, "获取订单号失败，请检查网络后重试", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
	}
}
