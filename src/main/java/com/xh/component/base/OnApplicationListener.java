package com.xh.component.base;

/**
 * What the app's Application supplies to the base library: AppConfigUtil reads the splash
 * activities and build time, BaseApplication registers the platform broadcast under the
 * application id, and exitApp is the app-wide exit the platform callbacks and screens call.
 * Declared in Java so Kotlin callers can use the property forms (splashActivities,
 * isNetworkNotConnected) while DictApplication overrides the get/is methods.
 */
public interface OnApplicationListener {

    /**
     * Fully qualified class names of the splash activities, for the APM configuration.
     */
    String getSplashActivities();

    /**
     * 打包时间
     */
    String getBuildTimeMillisFormatted();

    /**
     * Package name registered with the platform broadcast (CPVDManager).
     */
    String getApplicationId();

    /**
     * True when no network connection is available.
     */
    boolean isNetworkNotConnected();

    /**
     * 退出应用
     */
    void exitApp();
}
