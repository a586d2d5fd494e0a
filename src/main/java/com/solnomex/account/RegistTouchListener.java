/*
 * Gives the back, switch and register buttons a pressed look: ACTION_DOWN sets the pressed
 * drawable and ACTION_UP or ACTION_CANCEL restores the normal one. The code button gets no touch
 * listener in BindEvent, and ShowBtnState sets its background instead.
 */
package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

class RegistTouchListener implements View.OnTouchListener {
	final AccountRegist owner;

	RegistTouchListener(AccountRegist accountRegist)
	{
		this.owner = accountRegist;
	}
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == this.owner.mBackBtn.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_2"));
			}
			// CANCEL is included so that a gesture that ends up cancelled still restores the
			// normal drawable.
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_back_1"));
			}
		}else if (v.getId() == this.owner.goGeneralRegistBtn.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_change_1"));
			}
		} else if (v.getId() == this.owner.mAccountRegistBtn.getId()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_2"));
			}
			if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				v.setBackgroundResource(ResourceHelper.getIdentifier(this.owner, "R.drawable.ml_tt_reg_1"));
			}
		}
		// Returning false leaves the event unconsumed, so the view still handles it and the click
		// listener fires on release.
		return false;
	}
}
