/*
 * Runnable that shows a non-cancelable payment notice dialog on the web client's activity, which
 * closes only through its single confirm button.
 */
package com.melredor;

import android.app.AlertDialog;

final class ShowPayNoticeDialogTask implements Runnable {
    final NetActivity.NetWebViewClient client;

    ShowPayNoticeDialogTask(NetActivity.NetWebViewClient client) {
        this.client = client;
    }

    public final void run() {
        new AlertDialog.Builder(this.client.activity).setTitle("支付提示").setCancelable(false).setMessage("如果您未安装微信6.0.2 版本及以上版本客户端，请先安装并登陆微信完成支付").setPositiveButton("确定", new PayNoticeDialogListener(this)).show();
    }
}
