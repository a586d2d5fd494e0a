/*
 * Holds one string, which stays null until setExtension is called.
 */
package com.melredor.sdk;

/**
 * 初始化结果，extension 为服务端 /v2/init 的应答
 */
public class MLInitResult {

    private String extension;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
