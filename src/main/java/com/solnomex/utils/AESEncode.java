/*
 * Encrypts and decrypts saved account text with AES-GCM under a random 128-bit key. key() creates
 * that key on first use and keeps it as Base64 in the private "AccountKey" preferences. Output is
 * Base64 of a fresh 12-byte IV followed by the ciphertext and tag, and decrypt splits it the same
 * way. Text saved under a key that is later lost no longer decrypts.
 */
package com.solnomex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.melredor.sdk.MLSDK;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地保存的账号密码的加解密（AES/GCM，随机 IV 在密文前，Base64 文本）。
 * 密钥每次安装随机生成，只存在应用私有目录，不在代码里
 */
public class AESEncode {
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;

	/**
	 * Synchronized so that two threads calling it first at the same time do not each generate and
	 * store a different key.
	 */
	private static synchronized SecretKeySpec key() {
		SharedPreferences preferences = MLSDK.getInstance().getApplication().getSharedPreferences("AccountKey", Context.MODE_PRIVATE);
		String key = preferences.getString("key", "");
		if (key.length() == 0) {
			byte[] bytes = new byte[16];
			new SecureRandom().nextBytes(bytes);
			key = Base64.encodeToString(bytes, Base64.NO_WRAP);
			preferences.edit().putString("key", key).commit();
		}
		return new SecretKeySpec(Base64.decode(key, Base64.NO_WRAP), "AES");
	}

	public String encrypt(String content) throws Exception {
		byte[] iv = new byte[IV_LENGTH];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
		byte[] encrypted = cipher.doFinal(content.getBytes("utf-8"));
		// The layout is the IV, then the ciphertext with its 16-byte tag. The 5-byte "hello" gives
		// 21 encrypted bytes, 33 bytes in total and 44 Base64 characters.
		byte[] result = new byte[IV_LENGTH + encrypted.length];
		System.arraycopy(iv, 0, result, 0, IV_LENGTH);
		System.arraycopy(encrypted, 0, result, IV_LENGTH, encrypted.length);
		return Base64.encodeToString(result, Base64.NO_WRAP);
	}

	public String decrypt(String content) throws Exception {
		// 没有保存过时为空串
		if (content.length() == 0) {
			return "";
		}
		byte[] data = Base64.decode(content, Base64.NO_WRAP);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, data, 0, IV_LENGTH));
		// doFinal checks the tag, so altered text or a different key throws instead of returning
		// garbage.
		byte[] decrypted = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
		return new String(decrypted, "utf-8");
	}
}
