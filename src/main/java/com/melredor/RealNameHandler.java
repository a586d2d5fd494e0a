/*
 * Handler that turns numbered messages from the real-name screen and its request thread into UI
 * work. Code 10 shows msg.obj as a toast, 11 replaces the loading dialog, 12 hides it, and 19
 * parses the server's JSON reply. Any other code is dropped.
 */
package com.melredor;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.melredor.sdk.utils.LoadingDialog;
import com.solnomex.utils.ResourceHelper;

import org.json.JSONException;
import org.json.JSONObject;

final class RealNameHandler extends Handler {
    final RealNameActivity activity;

    RealNameHandler(RealNameActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // msg.obj must be non-null for this code, since toString is called on it directly.
                Toast.makeText(this.activity, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                return;
            case 11:
                // Any earlier dialog is dismissed first, so repeated requests do not stack two
                // dialogs.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                }
                activity.loadingDialog = LoadingDialog.createLoadingDialog(this.activity, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_RealNameActivity_4")), null, null);
                activity.loadingDialog.show();
                return;
            case 12:
                // A missing or already closed dialog makes this a no-op.
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                    activity.loadingDialog.dismiss();
                    return;
                }
                return;
            case 19:
                try {
                    JSONObject object = new JSONObject(msg.obj.toString());
                    // For example, {"result":200,"msg":"ok"} toasts "ok" and closes the screen;
                    // any other result toasts msg and leaves the form open for another try.
                    if (object.getInt("result") == 200) {
                        this.activity.postMessage(10, object.getString("msg"));
                        this.activity.finish();
                        return;
                    }
                    this.activity.postMessage(10, object.getString("msg"));
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    this.activity.postMessage(10, activity.getString(ResourceHelper.getIdentifier(activity, "R.string.ml_RealNameActivity_5")));
                    return;
                }
            default:
                return;
        }
    }
}
