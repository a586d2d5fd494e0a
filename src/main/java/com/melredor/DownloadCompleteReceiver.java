package com.melredor;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final CustomerServiceActivity activity;

    DownloadCompleteReceiver(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null && "android.intent.action.DOWNLOAD_COMPLETE".equals(intent.getAction())) {
            long downloadId = intent.getLongExtra("extra_download_id", -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String mimetype = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            if (TextUtils.isEmpty(mimetype)) {
                mimetype = "*/*";
            }
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            if (uri != null) {
                Intent handlerIntent = new Intent("android.intent.action.VIEW");
                handlerIntent.setDataAndType(uri, mimetype);
                context.startActivity(handlerIntent);
            }
        }
    }
}
