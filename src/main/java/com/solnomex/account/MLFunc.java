/*
 * Declares a native signing call; it throws UnsatisfiedLinkError until its library is loaded.
 */
package com.solnomex.account;

/**
 * 请求签名，实现在 libMLFunc（src/main/jni/MLFunc.c）
 */
public class MLFunc {
	public static native String getSolnomexSign(String s);
}
