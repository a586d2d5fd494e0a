/*
 * Contract for the user plugin that MelreDorUser obtains from MLPluginFactory. A subclass also
 * needs a constructor taking an Activity, because the factory calls that constructor.
 */
package com.melredor.sdk;

/**
 * 用户插件的基类（plugin_config.properties 中 user 配置的类继承它）
 */
public abstract class MLUserAdapter {

    public abstract void exit();

    /**
     * MelreDorUser.isSupport relies on this answer. It should be true only for methods the
     * subclass really handles.
     */
    public abstract boolean isSupportMethod(String methodName);

    public abstract void login();

    public abstract void loginResponse(String data);

    public abstract void logout();

    public abstract void submitExtraData(MLUserExtraData data);

    public abstract void switchLogin();

    /**
     * 不提供用户中心的插件不覆盖它（isSupportMethod("showAccountCenter") 为 false）
     */
    public void showAccountCenter() {
    }
}
