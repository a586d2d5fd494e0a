/*
 * Lazy singleton holding the object built for the push type. init has to follow the factory's
 * config load, or the plugin remains null.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * 推送插件（plugin_config.properties 中的 push）；本工程没有配置，插件为 null
 */
public class UMLPush {

    private static UMLPush instance;

    private Object plugin;

    private UMLPush() {
    }

    public static UMLPush getInstance() {
        if (instance == null) {
            instance = new UMLPush();
        }
        return instance;
    }

    public void init() {
        plugin = MLPluginFactory.getInstance().initPlugin("push");
    }
}
