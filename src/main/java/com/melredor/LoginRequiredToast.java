/*
 * Runnable that shows a short toast on the SDK context asking the user to log in first, and logs
 * the same text as an error.
 */
package com.melredor;

import android.util.Log;
import android.widget.Toast;

import com.melredor.sdk.MLSDK;

final class LoginRequiredToast implements Runnable {
    final MelreDorPay pay;

    LoginRequiredToast(MelreDorPay pay) {
        this.pay = pay;
    }

    public final void run() {
        Toast.makeText(MLSDK.getInstance().getContext(), "请先登录", Toast.LENGTH_SHORT).show();
        Log.e("MelreDor", "请先登录");
    }
}
