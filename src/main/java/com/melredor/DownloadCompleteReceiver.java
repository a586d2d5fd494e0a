/*
 * Broadcast receiver that acts when the download manager reports a finished download. It asks the
 * manager for that download's content URI and MIME type, then tries to open the file with whatever
 * app handles the type. The activity reference is stored, but onReceive reads only the context and
 * intent it is given.
 */
package com.melredor;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

final class DownloadCompleteReceiver extends BroadcastReceiver {
    final CustomerServiceActivity activity;

    DownloadCompleteReceiver(CustomerServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent and any other broadcast action are ignored.
        if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Defaults to -1 when the broadcast carries no download id.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            String mimetype = downloadManager.getMimeTypeForDownloadedFile(downloadId);
            // With no known type, the wildcard lets any viewer offer to open the file.
            if (TextUtils.isEmpty(mimetype)) {
                mimetype = "*/*";
            }
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            // A null URI, as for a download that did not complete successfully, skips opening
            // altogether.
            if (uri != null) {
                Intent handlerIntent = new Intent(Intent.ACTION_VIEW);
                handlerIntent.setDataAndType(uri, mimetype);
                // The receiving app needs read access to the download manager's content URI to
                // open the file.
                handlerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    context.startActivity(handlerIntent);
                } catch (ActivityNotFoundException e) {
                    // 没有能打开该类型文件的应用，文件留在下载目录
                    Log.e("DownloadComplete", "no app opens " + mimetype, e);
                }
            }
        }
    }
}
