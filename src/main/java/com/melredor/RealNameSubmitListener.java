/*
 * Click listener for the submit button that stores the trimmed name and ID card into the activity
 * and starts a request thread only when both are non-empty.
 */
package com.melredor;

import android.view.View;

import com.solnomex.utils.ResourceHelper;

final class RealNameSubmitListener implements View.OnClickListener {
    final RealNameActivity activity;

    RealNameSubmitListener(RealNameActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.userName = this.activity.nameEdit.getText().toString().trim();
        this.activity.idCard = this.activity.idCardEdit.getText().toString().trim();
        // Trimming has already run, so whitespace-only input counts as empty. The name is checked
        // first, so at most one error toast appears per tap.
        if (this.activity.userName == null || "".equals(this.activity.userName)) {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_RealNameActivity_2")));
        } else if (this.activity.idCard == null || "".equals(this.activity.idCard)) {
            this.activity.postMessage(10, this.activity.getString(ResourceHelper.getIdentifier(this.activity, "R.string.ml_RealNameActivity_3")));
        } else {
            // The values are handed to the thread, so later edits to the fields do not change this
            // request.
            new RealNameRequestThread(this.activity, this.activity.userName, this.activity.idCard).start();
        }
    }
}
