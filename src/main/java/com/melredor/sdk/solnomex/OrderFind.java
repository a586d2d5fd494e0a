/*
 * Mutable record for one order being queried: a fixed id, a query count that starts at 0, and a
 * paid flag that starts false.
 */
package com.melredor.sdk.solnomex;

/**
 * 待查询的订单
 * */
public class OrderFind {

	private String orderId;
	// 已查询的次数
	private int count;
	private boolean payState;

	public OrderFind(String orderId) {
		this.orderId = orderId;
		this.count = 0;
		this.payState = false;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getCount() {
		return count;
	}

	/**
	 * This replaces the count rather than adding to it, so callers must pass the next value, for
	 * example getCount() + 1.
	 */
	public void setCount(int count) {
		this.count = count;
	}

	public boolean getPayState() {
		return payState;
	}

	public void setPayState(boolean payState) {
		this.payState = payState;
	}
}
