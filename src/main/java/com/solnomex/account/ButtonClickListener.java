/*
 * Routes clicks from the three buttons of the change-password screen: back closes it, the
 * find-password button swaps it for FindPassword, and submit starts the change.
 */
package com.solnomex.account;

import android.content.Intent;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final MotifyPassword activity;

    ButtonClickListener(MotifyPassword activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (v.getId() == activity.mBackBtn.getId()) {
            this.activity.finish();
        } else if (v.getId() == activity.mFindPwBtn.getId()) {
            Intent intent = new Intent();
            intent.setClass(activity, FindPassword.class);
            activity.startActivity(intent);
            // Finishing here means pressing back in FindPassword does not return to this screen.
            this.activity.finish();
        } else if (v.getId() == activity.mSetSubmitBtn.getId()) {
            activity.SubmitSetMotifyPassword();
        }
    }
}
