/*
 * Singleton wrapper for the datareport plugin. It calls the plugin by reflection because the
 * plugin is held only as Object. init fills the plugin from the factory; before that, or without a
 * config entry, isSupport returns false and pay does nothing.
 */
package com.melredor.sdk.plugin;

import android.util.Log;

import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLPluginFactory;
import com.melredor.sdk.MLSDK;

import java.lang.reflect.Method;

/**
 * 数据上报插件（plugin_config.properties 中的 datareport）；本工程没有配置，插件为 null
 */
public class MLDataReport {

    private static MLDataReport instance;

    private Object plugin;

    private MLDataReport() {
    }

    public static MLDataReport getInstance() {
        if (instance == null) {
            instance = new MLDataReport();
        }
        return instance;
    }

    public void init() {
        plugin = MLPluginFactory.getInstance().initPlugin("datareport");
    }

    /**
     * 插件有名为 methodName 的公开方法时为 true
     */
    public boolean isSupport(String methodName) {
        if (plugin == null) {
            return false;
        }
        // Matches by name only, across all public methods including inherited ones, so any
        // overload counts. A plugin with only pay(String) makes isSupport("pay") true, even though
        // pay below needs pay(MLPayParams).
        for (Method method : plugin.getClass().getMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    public void pay(MLPayParams params) {
        if (plugin == null) {
            return;
        }
        try {
            // Any failure is logged and swallowed, including a missing pay(MLPayParams) or an
            // exception thrown inside it.
            plugin.getClass().getMethod("pay", MLPayParams.class).invoke(plugin, params);
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "data report pay fail:" + e);
        }
    }
}
