/*
 * Deletes files or whole directory trees, and pulls a lowercased file name or extension out of a
 * URL string; the extension helper builds on the name helper.
 */
package org.egret.launcher.lzjxjh;

import android.text.TextUtils;

import java.io.File;

/**
 *  文件工具类
 */

class FileUtils {

    /**
     * 删除文件 / 文件夹
     */
    static boolean deleteFiles(String path) {
        // Returns false for an empty or missing path. A directory is deleted only after all its
        // children, and the loop stops at the first child that fails, which can leave part of the
        // tree in place; an empty directory is simply deleted.
        boolean res = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.isFile()) {
                    res = file.delete();
                } else {
                    File[] files = file.listFiles();
                    res = true;
                    for (File f : files) {
                        if (f.isFile()) {
                            res = f.delete();
                        } else {
                            res = deleteFiles(f.getAbsolutePath());
                        }

                        if (!res) {
                            break;
                        }
                    }
                    if (res) {
                        res = file.delete();
                    }
                }
            }
        }
        return res;
    }

    static String getFileExtensionFromUrl(String url) {
        String fileName = getFileNameFromUrl(url);
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf(".");
            if (index >= 0) {
                return fileName.substring(index + 1);
            }
        }
        return "";
    }

    static String getFileNameFromUrl(String url) {
        // url must be non-null because toLowerCase runs before the empty check.
        String fileName = url.toLowerCase();
        if (!TextUtils.isEmpty(fileName)) {
            // The fragment is cut before the query, and only at index > 0, so a leading '#' or '?'
            // is kept. For "A/b/C.js?x=1#top", the steps give "a/b/c.js?x=1", then "a/b/c.js",
            // then "c.js".
            int index = fileName.lastIndexOf("#");
            if (index > 0) {
                fileName = fileName.substring(0, index);
            }
            int index1 = fileName.lastIndexOf("?");
            if (index1 > 0) {
                fileName = fileName.substring(0, index1);
            }
            int index2 = fileName.lastIndexOf("/");
            if (index2 >= 0) {
                fileName = fileName.substring(index2 + 1);
            }
            // A URL ending in '/' leaves an empty name, so "" is returned.
            if (!TextUtils.isEmpty(fileName)){
                return fileName;
            }
        }
        return "";
    }

}
