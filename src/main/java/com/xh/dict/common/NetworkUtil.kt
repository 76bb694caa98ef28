/*
 * Answers the network check from the application context, so it can be called without an activity.
 */
package com.xh.dict.common

import android.content.Context
import android.net.ConnectivityManager

import com.xh.component.base.BaseApplication

/**
 * 网络状态工具类
 */
object NetworkUtil {

    /**
     * True when the application's ConnectivityManager reports no active, connected network.
     */
    @JvmStatic
    fun networkNotConnected(): Boolean {
        val manager = BaseApplication.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val networkInfo = manager?.activeNetworkInfo
        // A missing connectivity service counts as no network, and so does a network that is still
        // connecting.
        return networkInfo == null || !networkInfo.isConnected
    }
}
