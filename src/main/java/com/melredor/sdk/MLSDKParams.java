/*
 * Read-only view over a loaded Properties object, with string and int lookups.
 */
package com.melredor.sdk;

import java.util.Properties;

/**
 * assets/developer_config.properties 中的配置参数
 */
public class MLSDKParams {

    private Properties configs;

    public MLSDKParams(Properties configs) {
        this.configs = configs;
    }

    public boolean contains(String key) {
        // containsKey is true even when the value is blank.
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.getProperty(key);
    }

    /**
     * A missing key gives null, and the trim then throws. That case and a non-number such as abc
     * both return 0, which a caller cannot tell apart from a real 0.
     */
    public int getInt(String key) {
        String value = getString(key);
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
