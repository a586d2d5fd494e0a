/*
 * Downloads an APK over HTTP on a new thread into app-specific storage, then hands the file to the
 * system installer. The install step is posted to the Handler passed in, so it runs on that
 * handler's looper thread. A failed download is logged and returns null, and then nothing is
 * posted, so the user sees no result.
 */
package com.melredor.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新的安装包并启动安装
 */
public class MLUpdatePackage {

    private final Activity activity;
    private final Handler handler;

    public MLUpdatePackage(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public void GoUpdatePackage(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = download(url);
                if (file != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                }
            }
        }).start();
    }

    private File download(String url) {
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        File dir = activity.getExternalFilesDir(null);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "update.apk";
        }
        File file = new File(dir, name);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            OutputStream out = null;
            // Both streams and the connection are closed in finally, even when a read or write
            // throws. The exception then reaches the outer catch, which turns it into null.
            try {
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int len;
                // read returns -1 only at end of stream, and each chunk is at most 8192 bytes.
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                if (out != null) {
                    out.close();
                }
                in.close();
                conn.disconnect();
            }
            return file;
        } catch (Exception e) {
            Log.e("MLUpdatePackage", "download failed: " + url, e);
            return null;
        }
    }

    /**
     * The authority is the package name plus .fileprovider, so the manifest's provider must
     * declare exactly that authority, with a path covering the download directory. Otherwise
     * getUriForFile throws.
     */
    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Android 7 起不能把 file:// 交给安装器，经 FileProvider 以 content:// 授权读取
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file) : Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
