/*
 * Tests for null or empty; a string of spaces counts as not empty.
 */
package com.melredor.sdk.utils;

public class StringUtils {
	/**
	 * 字符串是否为null或空串
	 */
	public static boolean isNullorEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
