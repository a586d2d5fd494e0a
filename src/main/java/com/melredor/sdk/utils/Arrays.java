/*
 * Tests whether an object array holds a value, matching with equals and matching null to null.
 */
package com.melredor.sdk.utils;

public class Arrays {
	/**
	 * 检查对象在数组中是否存在
	 * @param arr
	 * @param targetValue
	 * @return
	 */
	public static boolean contain(Object[] arr, Object targetValue) {
		if (arr == null || arr.length == 0)
			return false;

		for (Object s : arr) {
			// A null or empty array gives false before the loop.
			if (s == null ? targetValue == null : s.equals(targetValue))
				return true;
		}
		return false;
	}
}
