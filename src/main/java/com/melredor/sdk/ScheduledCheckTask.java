/*
 * Timer task that asks the SDK to start its delayed runnable each time the timer fires.
 */
package com.melredor.sdk;

import java.util.TimerTask;

final class ScheduledCheckTask extends TimerTask {
    final MLSDK sdk;

    ScheduledCheckTask(MLSDK mlsdk) {
        this.sdk = mlsdk;
    }

    @Override
    public final void run() {
        sdk.startDelayedRunnable();
    }
}
