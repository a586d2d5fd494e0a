package com.solnomex.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号密码的加解密（AES，Base64 文本）
 */
public class AESEncode {
	private static final String KEY = "SolnoMexAccount6";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public String encrypt(String content) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
		byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	public String decrypt(String content) throws Exception {
		// 没有保存过时为空串
		if (content.length() == 0) {
			return "";
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes("utf-8"), "AES"));
		byte[] decrypted = cipher.doFinal(Base64.decode(content, Base64.NO_WRAP));
		return new String(decrypted, "utf-8");
	}
}
