/*
 * Loads two asset property files and the manifest meta-data, and builds plugins by reflection.
 * loadPluginInfo must run before initPlugin. Until it does, supportedPlugins is an empty
 * Properties and every initPlugin returns null. initPlugin passes MLSDK's current context as the
 * Activity constructor argument, so that context must already be set.
 */
package com.melredor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 插件工厂：读取配置，按插件类型创建插件
 */
public class MLPluginFactory {

    private static MLPluginFactory instance;

    // 插件类型 -> 插件类名
    private Properties supportedPlugins = new Properties();

    private MLPluginFactory() {
    }

    public static MLPluginFactory getInstance() {
        if (instance == null) {
            instance = new MLPluginFactory();
        }
        return instance;
    }

    /**
     * A missing or unreadable file is logged rather than thrown. The caller gets an empty, or
     * partly loaded, Properties object that is never null.
     */
    private static Properties loadAssetProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            properties.load(in);
        } catch (IOException e) {
            Log.e(MLSDK.TAG, "load " + fileName + " fail:" + e.getMessage());
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return properties;
    }

    public MLSDKParams getSDKParams(Context context) {
        // Re-reads developer_config.properties on every call. Nothing is cached.
        return new MLSDKParams(loadAssetProperties(context, "developer_config.properties"));
    }

    /**
     * Returns the application's manifest meta-data, or an empty Bundle when none is declared or
     * the lookup fails, so callers need no null check.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public void loadPluginInfo(Context context) {
        // Replaces the whole mapping, so a second call drops any type that only the earlier load
        // contained.
        supportedPlugins = loadAssetProperties(context, "plugin_config.properties");
    }

    /**
     * 创建该类型的插件，插件类需要一个以 Activity 为参数的构造函数；没有配置该类型时返回 null
     */
    public Object initPlugin(String type) {
        String pluginName = supportedPlugins.getProperty(type);
        // The value is trimmed before the emptiness test, so an entry such as user= followed only
        // by spaces counts as not configured.
        if (pluginName == null || MLSDKTools.isNullOrEmpty(pluginName.trim())) {
            Log.d(MLSDK.TAG, "The config of the plugin is not support:" + type);
            return null;
        }
        try {
            Class pluginClass = Class.forName(pluginName.trim());
            // Every failure is caught, logged and turned into null. This covers a missing class, a
            // class without an (Activity) constructor, and a constructor that throws.
            return pluginClass.getDeclaredConstructor(Activity.class).newInstance(MLSDK.getInstance().getContext());
        } catch (Exception e) {
            Log.e(MLSDK.TAG, "init plugin " + type + " fail:" + e);
            e.printStackTrace();
        }
        return null;
    }
}
