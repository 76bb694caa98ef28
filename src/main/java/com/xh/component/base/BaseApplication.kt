/*
 * Base Application that stores itself as a static instance when the base context is attached. Its
 * onCreate then sets up the real-time control callback, registers the platform broadcast callback,
 * turns off the hidden-API warning on Android 9 and later, and initialises MMKV. Both callbacks
 * lead to exitApp, the one place that undoes the broadcast registration. Configuration is
 * delegated to AppConfigUtil, which reads further properties from this instance.
 */
package com.xh.component.base

import android.app.Activity
import android.content.Context
import android.os.Build

import androidx.multidex.MultiDex

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.manager.MMKVManager
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.http.strategy.LogUtils
import com.zalnerex.provider.core.CPVDManager
import com.zalnerex.provider.core.CPVDReceiver
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.TimeControl

abstract class BaseApplication : XhBaseApplication(), OnApplicationListener {

    companion object {

        private const val TAG = "BaseApplication"

        /**
         * Set in attachBaseContext, which runs before onCreate; calling getApplication earlier
         * throws, because the lateinit field is still unset.
         */
        private lateinit var appContext: BaseApplication

        @JvmStatic
        fun getApplication(): BaseApplication {
            AppMethodBeat.i(11259)
            val value = appContext
            AppMethodBeat.o(11259)
            return value
        }
    }

    override fun onCreate() {
        super.onCreate()
        /*
         * 实时管控
         */
        initRealTimeControl()
        /**
         * 平台广播注册
         */
        registerCPVD()
        /*
         * Android 9.0 灰黑名单API提示问题
         */
        disableAPIDialog()

        MMKVManager.initMMKV(this)

    }

    @Suppress("unused")
    private fun initRealTimeControl() {
        ControlRealTimeManager
            .get()
            .init(this)
            .setControlCallBack(object : ControlRealTimeManager.ControlRealTimeCallBack {
                //禁止使用APP
                override fun onExit(activity: Activity, timeControl: TimeControl) {
                    // Runs when the control manager forbids use of the app; its only action is
                    // exitApp, which unregisters the broadcast receiver.
                    AppMethodBeat.i(9297)
                    exitApp()
                    AppMethodBeat.o(9297)
                }

            })
    }

    /**
     * 平台广播注册
     */
    @Suppress("unused")
    private fun registerCPVD() {
        // The callback set next sends both data-cleared and launcher-logout events to exitApp.
        CPVDManager.init(this, applicationId)
        CPVDManager.setCallback(object : CPVDReceiver.BroadcastCallback() {

            override fun onAppDataCleared() {
                AppMethodBeat.i(9859)
                // The base implementation runs first, then the log line and the exit.
                super.onAppDataCleared()
                LogUtils.i("CPVDManager onAppDataCleared 应用数据被清理退出应用")
                exitApp()
                AppMethodBeat.o(9859)
            }

            override fun onLauncherLogout() {
                AppMethodBeat.i(9860)
                super.onLauncherLogout()
                LogUtils.i("CPVDManager onLauncherLogout 退出应用")
                exitApp()
                AppMethodBeat.o(9860)
            }

        })
    }

    private fun unRegisterCPVD() {
        // After the first exitApp the receiver is null, so a later call does nothing.
        if (null != CPVDManager.cpvdReceiver) {
            try {
                CPVDManager.unRegisterCPVD(this)
            } catch (e: Exception) {
                // If unregistering throws, the callback is still removed; the receiver field is
                // cleared on both paths.
                CPVDReceiver.removeCallback()
            }

            CPVDManager.cpvdReceiver = null
        }

    }

    /**
     * 9.0上使用灰黑名单 API会进行提示
     */
    private fun disableAPIDialog() {
        try {
            // Below API 28 the method returns at once without any reflection.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
            val clazz = Class.forName("android.app.ActivityThread")
            val currentActivityThread = clazz.getDeclaredMethod("currentActivityThread")
            currentActivityThread.isAccessible = true
            // currentActivityThread is static, hence the null receiver; the object it returns is
            // the one whose field is set below.
            val activityThread = currentActivityThread.invoke(null)
            val mHiddenApiWarningShown = clazz.getDeclaredField("mHiddenApiWarningShown")
            mHiddenApiWarningShown.isAccessible = true
            // Setting this field to true is what turns the dialog off; any reflection failure,
            // such as a missing field, is caught and only printed, so startup carries on.
            mHiddenApiWarningShown.setBoolean(activityThread, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getAppConfig(): BaseXHAppConfig {
        // Each call builds a new AppConfigUtil.
        return AppConfigUtil.getXhConfig(this)
    }

    override fun exitApp() {
        LogUtils.i(TAG, "退出应用，调用取消平台广播注册")
        unRegisterCPVD()
    }

    @Deprecated("该方式已过期了", ReplaceWith("\"\""))
    override fun getC(): String {
        return ""
    }

    @Deprecated("该方式已过期了", ReplaceWith("\"\""))
    override fun getS(): String {
        return ""
    }

    @Deprecated("该方式已过期了", ReplaceWith("\"\""))
    override fun getM(): String {
        return ""
    }

    @Deprecated("该方式已过期了，在[BaseXHAppConfig]中统一配置")
    override fun initRootUrlMap() {

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        appContext = this
        // MultiDex.install runs here, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate begins.
        MultiDex.install(base)
    }


}
