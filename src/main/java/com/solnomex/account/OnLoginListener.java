/*
 * Result callback of an account login: a JSON object on success, an integer code on failure.
 */
package com.solnomex.account;

import org.json.JSONObject;

/**
 * 账号登录结果回调
 */
public interface OnLoginListener {
	void onSuccess(JSONObject result);

	void onFailure(int code);
}
