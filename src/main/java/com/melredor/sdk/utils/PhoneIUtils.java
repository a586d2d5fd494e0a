/*
 * Supplies device identifiers: the IMEI of a SIM slot from TelephonyManager, a fresh random UUID,
 * and an MSA id kept in a static field that initMsaId resets to empty.
 */
package com.melredor.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class PhoneIUtils {

	// 移动安全联盟(MSA)的设备标识
	private static String msaId = "";

	/**
	 * 获取卡槽对应的IMEI，没有权限时抛出SecurityException
	 */
	public static String getIMEI(Context context, int slot) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Below API 26 the slot is ignored and the single getDeviceId value is returned.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return tm.getImei(slot);
		}
		return tm.getDeviceId();
	}

	/**
	 * 生成一个设备标识
	 */
	public static String getDefaultId() {
		// Returns a new value on each call, so a caller that needs a stable id must store it.
		return UUID.randomUUID().toString();
	}

	/**
	 * 初始化MSA设备标识：本应用没有OAID的提供者，标识保持为空
	 */
	public static void initMsaId(Context context) {
		msaId = "";
	}

	public static String getMsaId() {
		return msaId;
	}
}
