/*
 * Click handler that closes the customer service activity it was built with.
 */
package com.melredor;

import android.view.View;

final class PayCancelClickListener implements View.OnClickListener {
    final CustomerServiceActivity activity;

    PayCancelClickListener(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
