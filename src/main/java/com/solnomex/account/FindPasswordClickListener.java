/*
 * Routes taps on the recovery screen by comparing view ids. Back closes the screen; the modify
 * button opens MotifyPassword and closes this screen; submit and get-code call into FindPassword.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

final class FindPasswordClickListener implements View.OnClickListener {
	final FindPassword findPassword;

	FindPasswordClickListener(FindPassword findPassword) {
		this.findPassword = findPassword;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == findPassword.mBackBtn.getId()) {
			findPassword.finish();
		} else if (v.getId() == findPassword.mMotifypw.getId()) {
			Intent intent = new Intent();
			intent.setClass(findPassword, MotifyPassword.class);
			findPassword.startActivity(intent);
			findPassword.finish();
		} else if (v.getId() == findPassword.mRetSubmitBtn.getId()) {
			findPassword.SubmitRetPassword();
		} else if (v.getId() == findPassword.mGetVcodeBtn.getId()) {
			findPassword.GetVcode();
		}
	}
}
