/*
 * Sends account POSTs through MLHttpUtils and keeps the last response in one static field shared
 * by all callers. getResult must be read before the next sendPost overwrites it.
 */
package com.solnomex.utils;

import com.melredor.sdk.MLSDK;
import com.melredor.sdk.utils.MLHttpUtils;

import java.util.Map;

/**
 * 账号接口的请求：发 POST 并保留返回内容
 */
public class HttpProxy {
	private static String result;

	public static String getLoginUrl() {
		return MLSDK.getInstance().getMainURL() + "/v2/User";
	}

	// MLHttpUtils.sendPost 出错时返回 "sdkerror1:..."
	public static boolean sendPost(String url, Map<String, String> params, Map<String, String> headers) {
		result = MLHttpUtils.sendPost(url, params, headers);
		// The response is stored even on failure; both "sdkerror1:timeout" and null make this
		// return false.
		return result != null && !result.startsWith("sdkerror1");
	}

	public static String getResult() {
		return result;
	}
}
