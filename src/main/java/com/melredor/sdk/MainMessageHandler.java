/*
 * Handler that turns message codes 30, 32 and 33 into SDK dialogs or tips. This lets background
 * code request UI work by posting a message. For these codes, msg.obj must be a String or the cast
 * fails.
 */
package com.melredor.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class MainMessageHandler extends Handler {
    final MLSDK sdk;

    MainMessageHandler(MLSDK mlsdk) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
        // creates the handler.
        super(Looper.getMainLooper());
        this.sdk = mlsdk;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 30:
                // 需要更新安装包
                sdk.customDialog(30, (String) msg.obj);
                break;
            case 32:
                // 初始化失败：重试或退出
                sdk.customDialog((String) msg.obj);
                break;
            case 33:
                sdk.showTips((String) msg.obj);
                break;
            // Any other message code is silently ignored.
            default:
                break;
        }
    }
}
