/*
 * Ticks the code countdown once a second, decrementing leftTimes under the activity's lock and
 * posting each new value as code 14; the loop stops once leftTimes is no longer positive.
 */
package com.solnomex.account;

import android.os.SystemClock;

class VcodeCountdownThread extends Thread {
	final AccountRegist owner;

	private final int times;
	VcodeCountdownThread(AccountRegist accountRegist, int times)
	{
		this.owner = accountRegist;
		this.times = times;
	}
	@Override
	public void run() {
		this.owner.leftTimes = this.times;
		this.owner.bGeting = true;
		while(this.owner.leftTimes > 0){
			synchronized (this.owner) {
				this.owner.leftTimes--;
			}
			//处理倒计时显示
            this.owner.SendToHandler(14,Integer.toString(this.owner.leftTimes));
            SystemClock.sleep(1000);
		}

	}
}
