/*
 * Checks MLHttpUtils.Sign on one body and one header map against a fixed digest.
 */
package com.melredor.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.melredor.sdk.MLSDK;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MLHttpUtilsTest {

    @Test
    public void signIsTheMd5OfSortedNonEmptyParamsLowerCasedHeadersAndKey() {
        MLSDK.getInstance(); // loads the native library MLFunc, as the app does
        Map<String, String> body = new HashMap<String, String>();
        body.put("channelId", "10001");
        // An empty value is left out of the signed string.
        body.put("empty", "");
        Map<String, String> headers = new HashMap<String, String>();
        // The header name is lower-cased and its value trimmed before signing.
        headers.put("X-App-OS", " Android ");
        // md5("channelId=10001&x-app-os=Android&appkey")
        assertEquals("1607e17eb85dfc21e8c323987b9810ce", MLHttpUtils.Sign(body, headers, "appkey"));
    }
}
