/*
 * Object exposed to page JavaScript. Each @JavascriptInterface method passes its string arguments
 * unchanged, in the same order, to the WebJsListener given at construction. Every method does
 * nothing when that listener is null.
 */
package org.egret.launcher.lzjxjh;

import android.webkit.JavascriptInterface;

public class PhoneSolnoMex {

    /**
     * Set once by the constructor; a null listener makes every bridged call a no-op.
     */
    private WebJsListener listener;

    public PhoneSolnoMex(WebJsListener listener){
        this.listener = listener;
    }

    /**
     * 获取手机参数
     */
    @JavascriptInterface
    public void getPhoneParam(String params){
        if(listener != null){
            listener.getPhoneParam(params);
        }
    }

    /**
     * 注销
     */
    @JavascriptInterface
    public void logout(String logOutInfo){
        if(listener != null){
            listener.logout(logOutInfo);
        }
    }

    /**
     * Both strings are forwarded together in the order received.
     */
    @JavascriptInterface
    public void openCharge(String chargeInfo, String func){
        if(listener != null){
            listener.openCharge(chargeInfo,func);
        }
    }

    /**
     * 登陆
     */
    @JavascriptInterface
    public void openLogin(String loginInfo){
        if(listener != null){
            listener.openLogin(loginInfo);
        }
    }

    @JavascriptInterface
    public void postMessage(String message){
        if(listener != null){
            listener.postMessage(message);
        }
    }

    @JavascriptInterface
    public void reload(){
        if(listener != null){
            listener.reload();
        }
    }

    /**
     * 上传账号数据
     */
    @JavascriptInterface
    public void submitExtraData(String key,String extra){
        if(listener != null){
            listener.submitExtraData(key,extra);
        }
    }

    @JavascriptInterface
    public void switchAccount(String account){
        if(listener != null){
            listener.switchAccount(account);
        }
    }

    /**
     * 用户中心
     */
    @JavascriptInterface
    public void  userCenter(String userCenter){
        if(listener != null){
            listener.userCenter(userCenter);
        }
    }

}
