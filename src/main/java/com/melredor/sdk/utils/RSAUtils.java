/*
 * Encrypts a string with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5 padding,
 * and returns the ciphertext as unwrapped Base64. Any exception is printed and null is returned.
 */
package com.melredor.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
	/**
	 * RSA公钥加密
	 * @param content	需要加密的内容
	 * @param publicKey	Base64编码的公钥(X.509)
	 * @param charset	内容的编码
	 * @return Base64编码的密文，失败时为null
	 */
	public static String encrypt(String content, String publicKey, String charset) {
		String result = null;
		try {
			byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 padding caps the input at the key size in bytes minus 11. A 2048-bit key
			// takes at most 245 bytes of content in the given charset, and longer content ends in
			// the null result.
			byte[] data = cipher.doFinal(content.getBytes(charset));
			result = Base64.encodeToString(data, Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
