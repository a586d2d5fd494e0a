/*
 * Lazily created singleton that forwards account actions to the plugin built from the "user" entry
 * of the plugin config. init must run first. Until then, or when the factory returns null, each
 * forwarding method does nothing and isSupport is false. submitExtraData is the one exception: it
 * still reports to MLSDK without a plugin.
 */
package com.melredor;

import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserAdapter;
import com.melredor.sdk.MLUserExtraData;

/**
 * 用户功能入口：调用 plugin_config.properties 中配置的用户插件
 */
public class MelreDorUser {
    private static MelreDorUser instance;
    private MLUserAdapter userPlugin;

    public static MelreDorUser getInstance() {
        if (instance == null) {
            instance = new MelreDorUser();
        }
        return instance;
    }

    public void init() {
        // Calling init again asks the factory for a fresh instance and replaces the old one. A
        // null result leaves userPlugin null, which turns the later calls into no-ops.
        userPlugin = (MLUserAdapter) MLPluginFactory.getInstance().initPlugin("user");
    }

    public boolean isSupport(String method) {
        // The null check comes first, so with no plugin every method name reports as unsupported.
        return userPlugin != null && userPlugin.isSupportMethod(method);
    }

    public void login() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.login();
    }

    public void switchLogin() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.switchLogin();
    }

    public void logout() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.logout();
    }

    public void exit() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.exit();
    }

    public void loginResponse(String data) {
        if (userPlugin == null) {
            return;
        }
        userPlugin.loginResponse(data);
    }

    public void showAccountCenter() {
        if (userPlugin == null) {
            return;
        }
        userPlugin.showAccountCenter();
    }

    /**
     * 交给插件，再由 MLSDK 做事件上报、客服（eventName 为 kf）和在线心跳
     */
    public void submitExtraData(MLUserExtraData data) {
        if (userPlugin != null) {
            userPlugin.submitExtraData(data);
        }
        // Runs whether or not a plugin exists, so MLSDK reporting does not depend on the plugin
        // being configured.
        MLSDK.getInstance().submitExtraData(data);
    }
}
