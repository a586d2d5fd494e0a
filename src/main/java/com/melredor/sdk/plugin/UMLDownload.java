/*
 * Lazy singleton holding the object the factory builds for the download type. It stays null unless
 * init runs after the plugin config has been loaded.
 */
package com.melredor.sdk.plugin;

import com.melredor.sdk.MLPluginFactory;

/**
 * 下载插件（plugin_config.properties 中的 download）；本工程没有配置，插件为 null
 */
public class UMLDownload {

    private static UMLDownload instance;

    private Object plugin;

    private UMLDownload() {
    }

    public static UMLDownload getInstance() {
        if (instance == null) {
            instance = new UMLDownload();
        }
        return instance;
    }

    public void init() {
        plugin = MLPluginFactory.getInstance().initPlugin("download");
    }
}
