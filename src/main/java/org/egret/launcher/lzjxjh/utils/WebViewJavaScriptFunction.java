/*
 * Single-method callback interface that is handed a string tag.
 */
package org.egret.launcher.lzjxjh.utils;

public interface WebViewJavaScriptFunction {
    void onJsFunctionCalled(String tag);
}
