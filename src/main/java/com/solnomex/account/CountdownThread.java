/*
 * Runs the verification-code button countdown off the UI thread. It sets the activity's seconds
 * left and busy flag, then counts down once a second and posts each new value as message 14 so the
 * UI thread redraws the button.
 */
package com.solnomex.account;

import android.os.SystemClock;

class CountdownThread extends Thread {

	final FindPassword findPassword;
	private final int times;

	CountdownThread(FindPassword findPassword, int times) {
		this.findPassword = findPassword;
		this.times = times;
	}

	@Override
	public void run() {
		findPassword.leftTimes = times;
		findPassword.bGeting = true;
		// one tick per second, each tick updates the button text
		while (findPassword.leftTimes > 0) {
			synchronized (findPassword) {
				// This uses the activity's lock, the same one other code holds when it forces
				// leftTimes to 1 or 0 to end the loop early.
				findPassword.leftTimes--;
			}
			findPassword.SendToHandler(14,
					Integer.toString(findPassword.leftTimes));
			SystemClock.sleep(1000);
		}
	}
}
