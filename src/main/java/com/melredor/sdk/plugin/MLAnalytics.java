/*
 * Lazy singleton holding whatever object the factory builds for the analytics type. init must
 * follow MLPluginFactory.loadPluginInfo, otherwise the plugin stays null.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * 统计插件（plugin_config.properties 中的 analytics）；本工程没有配置，插件为 null
 */
public class MLAnalytics {

    private static MLAnalytics instance;

    private Object plugin;

    private MLAnalytics() {
    }

    public static MLAnalytics getInstance() {
        if (instance == null) {
            instance = new MLAnalytics();
        }
        return instance;
    }

    public void init() {
        plugin = MLPluginFactory.getInstance().initPlugin("analytics");
    }
}
