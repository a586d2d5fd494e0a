/*
 * Hashes trimmed-nonempty text, taken as UTF-8 bytes, with a MessageDigest and returns the digest
 * as lowercase hex. md5 and sha only pick the algorithm name passed to encrypt.
 */
package com.melredor.sdk.utils;

import java.security.MessageDigest;

public class EncryptUtils {
	/**
	 * 加密
	 * @param content	需要加密的内容
	 * @param algoritm	加密方式
	 */
	private static String encrypt(String content , String algoritm)
	{
		String  result=null;
		// Null or whitespace-only content gives null, and so does any digest failure once its
		// stack trace is printed.
		if(content == null || content.trim().length()==0)
			return result;
		if(algoritm == null || algoritm.trim().length()==0)
			algoritm = "MD5";
		try {
			MessageDigest digest = MessageDigest.getInstance(algoritm);
			digest.reset(); //重置
			digest.update(content.getBytes("UTF-8"));
			result = hex(digest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 转化byte为16进制字符串
	 */
	private static String hex(byte[] array) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			// OR-ing 0x100 forces three hex digits, so substring(1,3) keeps the leading zero: byte
			// 0x0A becomes "10a", then "0a".
			sb.append(Integer.toHexString((array[i] & 0xFF) | 0x100).substring(1,3));        
		}
		return sb.toString();
	}

	/**
	 * 32位MD5加密
	 * @param content
	 * @return
	 */
	public static String md5(String content){
		// The 16-byte MD5 digest comes back as 32 hex characters.
		return encrypt(content , "md5");
	}
	/**
	 * SHA加密
	 */
	public static String sha(String content){
		return encrypt(content , "sha");
	}
}
