/*
 * Static entry points that game code uses to reach the SDK. login, switchLogin and
 * showAccountCenter post MelreDorUser calls to the main thread through MLSDK.runOnMainThread. pay
 * builds MLPayParams and hands them, with the stored activity, to MelreDorPay on the main thread.
 * submitExtraData forwards on the caller's thread. setActivity has to be called before pay,
 * because pay reads the static activity field.
 */
package org.egret.launcher.lzjxjh;

import android.app.Activity;

import com.melredor.MelreDorPay;
import com.melredor.MelreDorUser;
import com.melredor.sdk.MLPayParams;
import com.melredor.sdk.MLSDK;
import com.melredor.sdk.MLUserExtraData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏内调用父游戏功能函数
 */

public class GameInvoke {
    /**
     * Shared by all calls; pay's runnable reads it when it runs, so it uses whatever activity was
     * set last.
     */
    private static Activity activity;

    public static boolean isSupportShowAccountCenter() {
        return MelreDorUser.getInstance().isSupport("showAccountCenter");
    }
    public static void login() {

        MLSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().login();
            }
        });
    }

    /**
     * 游戏内 - 支付
     */
    public static void pay(String payData) {
        // payData is not read; a fixed sample order is used
        try {
            // getString and getInt throw JSONException for a missing key, which is caught below,
            // so no payment starts. Role_Id is read as an int and turned back into a string for
            // the params.
            JSONObject jsonObject = new JSONObject("{\"serverid\":\"11111\",\"Role_Level\":50,\"Role_Id\":14, \"Role_Name\":\"a818\",\"Payamount\":1000,\"accountid\":\"52\"}");
            final String strServerId = jsonObject.getString("serverid");
            final String strRoleName = jsonObject.getString("Role_Name");
            final int iRoleLevel = jsonObject.getInt("Role_Level");
            final int iRoleId = jsonObject.getInt("Role_Id");
            final int iPayAmount = jsonObject.getInt("Payamount");
            MLSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MLPayParams params = new MLPayParams();
                params.setBuyNum(1);
                params.setCoinNum(100000);
                // Taken when the runnable runs on the main thread, so each pay call gets a
                // different extension.
                params.setExtension(System.currentTimeMillis()+"");
                params.setPrice(100);
                params.setProductId("1");
                params.setProductName("钻石");
                // Only the description uses Payamount; for example, 1000 gives "购买10000钻石". Price
                // stays 100 and coin count 100000 whatever the input.
                params.setProductDesc("购买" + iPayAmount * 10 + "钻石");
                params.setRoleId(String.valueOf(iRoleId));
                params.setRoleLevel(iRoleLevel);
                params.setRoleName(strRoleName);
                params.setServerId(strServerId);
                // The server name is derived from the id, for example "srv11111".
                params.setServerName("srv" + strServerId);
                params.setVip("vip1");
                MelreDorPay.getInstance().pay(activity, params);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public static void setActivity(Activity act) {
        activity = act;
    }
    public static void showAccountCenter() {
        // Support is checked on the caller's thread; when unsupported, nothing is posted.
        if (MelreDorUser.getInstance().isSupport("showAccountCenter")) {
            MLSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    MelreDorUser.getInstance().showAccountCenter();
                }
            });
        }
    }


    /**
     * Unlike the other calls, this one runs directly on the caller's thread, not through
     * runOnMainThread.
     */
    public static void submitExtraData(MLUserExtraData userExtraData) {
        MelreDorUser.getInstance().submitExtraData(userExtraData);
    }


    public static void switchLogin() {
        MLSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MelreDorUser.getInstance().switchLogin();
            }
        });
    }

}
