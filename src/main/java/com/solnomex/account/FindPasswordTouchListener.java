/*
 * Swaps button backgrounds between pressed and normal drawables as a touch goes down and comes up.
 * Which drawable pair it uses depends on which of the activity's buttons the view matches by id.
 */
package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class FindPasswordTouchListener implements View.OnTouchListener {

	final FindPassword findPassword;

	FindPasswordTouchListener(FindPassword findPassword) {
		this.findPassword = findPassword;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == findPassword.mBackBtn.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_back_2"));
			}
			// For the back button only ACTION_UP restores the normal image.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_back_1"));
			}
		} else if (v.getId() == findPassword.mRetSubmitBtn.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_reg_2"));
			}
			// Cancel restores the image too, so a touch that is taken away from the button does
			// not leave it looking pressed.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_reg_1"));
			}
		} else if (v.getId() == findPassword.mMotifypw.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_reg_change_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(
						findPassword, "R.drawable.ml_tt_reg_change_1"));
			}
		}
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap.
		return false;
	}

}
