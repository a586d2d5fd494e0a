/*
 * Gives the change-password screen's three buttons a pressed look by swapping each one's
 * background to its "_2" drawable on touch-down and back to its "_1" drawable when the touch ends.
 * It only changes backgrounds and leaves click handling to run as usual.
 */
package com.solnomex.account;

import android.view.MotionEvent;
import android.view.View;

import com.solnomex.utils.ResourceHelper;

class ButtonTouchListener implements android.view.View.OnTouchListener {
  final MotifyPassword activity;
ButtonTouchListener(final MotifyPassword activity) {this.activity = activity; }

  public boolean onTouch(final View v, final MotionEvent event) {
    if (v.getId() == this.activity.mBackBtn.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        v.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.ml_tt_back_2"));
      }
      // The back button is restored on ACTION_UP only, while the other two buttons also restore on
      // ACTION_CANCEL.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        v.setBackgroundResource(ResourceHelper.getIdentifier(this.activity,
          "R.drawable.ml_tt_back_1"));
      }
    } else if (v.getId() == this.activity.mSetSubmitBtn.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        v.setBackgroundResource(ResourceHelper.getIdentifier(
          this.activity, "R.drawable.ml_tt_reg_2"));
      }
      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        v.setBackgroundResource(ResourceHelper.getIdentifier(
          this.activity, "R.drawable.ml_tt_reg_1"));
    }
    else if (v.getId() == this.activity.mFindPwBtn.getId()) {
      if (event.getAction() == MotionEvent.ACTION_DOWN) {
        v.setBackgroundResource(ResourceHelper.getIdentifier(
          this.activity, "R.drawable.ml_tt_reg_change_2"));
      }
      if ((event.getAction() == MotionEvent.ACTION_UP) || (event.getAction() == MotionEvent.ACTION_CANCEL))
        v.setBackgroundResource(ResourceHelper.getIdentifier(
          this.activity, "R.drawable.ml_tt_reg_change_1"));
    }
    // Returning false leaves the event unconsumed, so the button still receives it and fires its
    // OnClickListener.
    return false;
  }
}
