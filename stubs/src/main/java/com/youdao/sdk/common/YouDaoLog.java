// Stand-in for Youdao's SDK log: android.util.Log under the tag "YouDaoSDK".
package com.youdao.sdk.common;

import android.util.Log;

public class YouDaoLog {

    private static final String TAG = "YouDaoSDK";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
