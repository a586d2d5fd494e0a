/*
 * Holds the outcome of login verification. The no-argument constructor builds a failure with an
 * empty extData map, and the seven-argument one builds a success carrying user ids, token,
 * extension, real-name and guest flags, and extra data. Getters expose some of these fields, and
 * setSuc and setToken change a built result in place.
 */
package com.melredor.sdk.verify;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录验证的结果
 * */
public class MelreDorToken {

    private boolean suc;
    private String sdkUserID;
    private String chUserID;
    private String token;
    private String extension;
    private int realNameFlag;
    private int guestFlag;
    private Map<String, String> extData;

    // 验证失败
    public MelreDorToken() {
        this.suc = false;
        // Failure results carry an empty map instead of null, so callers can read getExtData
        // without a null check.
        this.extData = new HashMap<String, String>();
    }

    // 验证成功
    public MelreDorToken(String userID, String chUserID, String token, String extension,
                         int realNameFlag, int guestFlag, Map<String, String> extData) {
        this.suc = true;
        this.sdkUserID = userID;
        this.chUserID = chUserID;
        this.token = token;
        this.extension = extension;
        this.realNameFlag = realNameFlag;
        this.guestFlag = guestFlag;
        // The map reference is kept as passed, so later changes made by the caller show through
        // getExtData.
        this.extData = extData;
    }

    public boolean isSuc() {
        return suc;
    }

    public void setSuc(boolean suc) {
        this.suc = suc;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getRealNameFlag() {
        return realNameFlag;
    }

    public int getGuestFlag() {
        return guestFlag;
    }

    public Map<String, String> getExtData() {
        return extData;
    }
}
