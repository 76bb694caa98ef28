// Stand-in for Youdao's SDK entry point: init keeps the application context and the app key; nothing else.
package com.youdao.sdk.app;

import android.content.Context;

public class YouDaoApplication {

    public static String mAppKey;

    private static Context applicationContext;

    public static void init(Context context, String appKey) {
        applicationContext = context.getApplicationContext();
        mAppKey = appKey;
    }

    /** Null until init. */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static boolean isForeignVersion() {
        return false;
    }
}
