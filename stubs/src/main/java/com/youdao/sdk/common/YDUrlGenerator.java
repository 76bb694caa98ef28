// Stand-in for Youdao's common request parameters: the app key (when given) and the OS, nothing read from the device.
package com.youdao.sdk.common;

import android.content.Context;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

public class YDUrlGenerator {

    private String appKey;

    public YDUrlGenerator(Context context) {
    }

    public YDUrlGenerator withAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    /** A new mutable map on each call. */
    public Map<String, String> generateUrlMap() {
        Map<String, String> params = new HashMap<>();
        if (appKey != null) {
            params.put("appKey", appKey);
        }
        params.put("os", "android");
        params.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        return params;
    }
}
