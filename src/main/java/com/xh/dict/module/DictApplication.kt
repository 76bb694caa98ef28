/*
 * Sets up app-wide services when the process starts, and answers the base application's hooks.
 * onCreate registers the activity lifecycle manager. Only if storage write permission is already
 * held does it start speech synthesis and the SPlayer audio player, with caching into the
 * dictionary voice directory. The other overrides return fixed values or hand off the network
 * check, and exitApp clears shared views before the app manager exits.
 */
package com.xh.dict.module

import android.Manifest
import com.alex.voice.SPlayer
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.BaseApplication
import com.xh.component.base.manager.AppManager
import com.xh.component.base.manager.FileManager
import com.xh.component.base.manager.GlobalViewManager
import com.xh.dict.common.NetworkUtil
import com.xh.dict.manager.DictActivityLifecycleManager
import com.xh.dict.manager.SpeechSynthesizerManager
import com.xh.xhcore.common.util.XhPermissionUtil

class DictApplication :BaseApplication() {
    override fun onCreate() {
        // AppMethodBeat.i and .o mark method entry and exit for Matrix tracing, and each pair
        // within a method uses the same id.
        AppMethodBeat.i(191)
        super.onCreate()

        registerActivityLifecycleCallbacks(DictActivityLifecycleManager.getInstance())

        // If permission is granted after startup, nothing in this method starts speech or the
        // player.
        if (XhPermissionUtil.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //语音合成模块
            SpeechSynthesizerManager.initSpeech(this)

            SPlayer.init(this)
            SPlayer.instance()
                .useWakeMode(false)
                .useWifiLock(false)
                .setUseCache(true)
                .setCacheDirPath(FileManager.getDictVoicePath())
        }
        AppMethodBeat.o(191)
    }

    override fun isNetworkNotConnected(): Boolean {
        AppMethodBeat.i(192)
        val isNetworkNotConnected = NetworkUtil.networkNotConnected()
        AppMethodBeat.o(192)
        return isNetworkNotConnected
    }

    override fun getSplashActivities(): String {
        return "com.xh.dict.module.main.ui.impl.WelcomeActivity"
    }

    override fun getApplicationId(): String {
        return "com.xh.dict"
    }

    override fun getBuildTimeMillisFormatted(): String {
        return "20260901/15:52:18.114"
    }

    override fun exitApp() {
        AppMethodBeat.i(194)
        super.exitApp()
        GlobalViewManager.getInstance().clearGlobalView(applicationContext)
        AppManager.exitApp()
        AppMethodBeat.o(194)
    }
}
