/*
 * Looks up another installed app's launcher entry through the package manager. From Android 11 on,
 * an app that is not visible to this one also gives null.
 */
package com.xh.component.base.utils

import android.content.Context
import android.content.Intent

/**
 * 启动其他应用
 */
object PackageLaunchHelper {

    /**
     * The intent that opens the package's launcher activity, or null when the package is not
     * installed or has none.
     */
    @JvmStatic
    fun getLaunchIntent(context: Context, packageName: String): Intent? {
        return context.packageManager.getLaunchIntentForPackage(packageName)
    }
}
