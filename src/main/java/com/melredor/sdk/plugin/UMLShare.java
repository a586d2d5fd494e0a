/*
 * Lazy singleton holding the factory-built object for the share type. Calling init before the
 * plugin config is loaded leaves it null.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * 分享插件（plugin_config.properties 中的 share）；本工程没有配置，插件为 null
 */
public class UMLShare {

    private static UMLShare instance;

    private Object plugin;

    private UMLShare() {
    }

    public static UMLShare getInstance() {
        if (instance == null) {
            instance = new UMLShare();
        }
        return instance;
    }

    public void init() {
        plugin = MLPluginFactory.getInstance().initPlugin("share");
    }
}
