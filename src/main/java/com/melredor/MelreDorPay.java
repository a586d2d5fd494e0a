/*
 * Entry point for paying through this channel: a lazily created single instance validates the
 * parameters and starts the server order request. pay checks the product name and id and the role
 * id and name, showing a tip when any is null or empty; otherwise it passes an empty extras map to
 * toChannelPayExt. toGetOrder requires a main URL and a successful login token before it starts
 * MLOrderTask.
 */
package com.melredor;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.plugin.MLDataReport;
import com.melredor.sdk.plugin.UMLPay;
import com.melredor.sdk.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MelreDorPay extends UMLPay {
    private static MelreDorPay instance;
    public static MelreDorPay getInstance() {
        if (instance == null) {
            instance = new MelreDorPay();
        }
        return instance;
    }
    @Override
    public void channelPay(MLPayParams payParams) {
        pay(payParams);
    }
    @Override
    public void pay(Activity act, MLPayParams payParams) {
        if ((StringUtils.isNullorEmpty(payParams.getProductName()))
                || (StringUtils.isNullorEmpty(payParams.getProductId()))
                || (StringUtils.isNullorEmpty(payParams.getRoleId()))
                || (StringUtils.isNullorEmpty(payParams.getRoleName())))
        {MLSDK.getInstance().showTips("支付关键参数缺失，请参照文档检查");
        }else {
            Map exts = new HashMap();
            toChannelPayExt(act, payParams, exts);
        }
        }
        public void toGetOrder(Activity act, MLPayParams payParams, Map extension) {
        String _url = MLSDK.getInstance().getMainURL();
        if ((_url == null) || (_url.equals(""))) {
            Log.e("MelreDor", "获取订单地址为空");
        }else if (MLSDK.getInstance().getUToken() == null || !MLSDK.getInstance().getUToken().isSuc()) {
            MLSDK.getInstance().runOnMainThread(new LoginRequiredToast(this));
        }else  {
            _url = _url + "/v2/Pay/Order";
            MLOrderTask orderAsync = new MLOrderTask(act, _url, extension);
            // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of
            // waiting in the default serial queue.
            orderAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, payParams);
            // The pay report is sent as soon as the task is queued, before the order reply
            // arrives.
            if (MLDataReport.getInstance().isSupport("pay")) {
                MLDataReport.getInstance().pay(payParams);
            }
        }
    }
}
