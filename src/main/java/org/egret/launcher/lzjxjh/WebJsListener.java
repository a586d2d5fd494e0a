/*
 * Callbacks that PhoneSolnoMex forwards page JavaScript calls to, one for each bridged method,
 * with the same string arguments in the same order.
 */
package org.egret.launcher.lzjxjh;

/**
 * 网页游戏回调父类
 */

public interface WebJsListener {

    void getPhoneParam(String params);

    void logout(String logoutInfo);

    void openCharge(String chargeInfo,String func);

    void openLogin(String loginInfo);

    void postMessage(String msg);

    void reload();

    /**
     * 上传账号数据
     */
    void submitExtraData(String key, String value);

    void switchAccount(String logoutInfo);

    void userCenter(String userCenterInfo);
}
