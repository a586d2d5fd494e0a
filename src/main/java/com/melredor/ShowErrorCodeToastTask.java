/*
 * Runnable that shows a long toast on the order task's activity, reading "code:" followed by the
 * task's failure message.
 */
package com.melredor;

import android.widget.Toast;

final class ShowErrorCodeToastTask implements Runnable {
    final MLOrderTask task;

    ShowErrorCodeToastTask(MLOrderTask task) {
        this.task = task;
    }

    public final void run() {
        Toast.makeText(this.task.activity, "code:" + this.task.failMessage, Toast.LENGTH_LONG).show();
    }
}
