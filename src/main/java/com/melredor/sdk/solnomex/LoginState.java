/*
 * Ordinals run from 0 for StateDefault to 3 for StateLogined.
 */
package com.melredor.sdk.solnomex;

/**
 * SDK的状态（先后顺序不可改变）
 * */
public enum LoginState {
	StateDefault,
	StateInited,
	StateLogin,
	StateLogined
}
