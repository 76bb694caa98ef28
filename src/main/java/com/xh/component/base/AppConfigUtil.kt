/*
 * Supplies the app-wide configuration object that the base library reads. Each getXhConfig call
 * builds a fresh AppConfigUtil around the BaseApplication, and each getter assembles its value on
 * demand instead of caching it. Two getters look up the stored user through CPVDUserData on every
 * call, so the environment and the service-address map follow whatever user record exists at that
 * moment. The remaining values are fixed here or read from BaseApplication properties. Every
 * getter wraps its work in an AppMethodBeat.i/o pair that shares one id per method.
 */
package com.xh.component.base

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.xhcore.common.config.BaseXHAppConfig
import com.xh.xhcore.common.config.DensityAdaptationMode
import com.xh.xhcore.common.config.DensityConfigBuilder
import com.xh.xhcore.common.config.TinkerConfig
import com.xh.xhcore.common.config.WholeLinkEnvironment
import com.xh.xhcore.common.matrix.APMConfig
import com.zalnerex.provider.core.db.CPVDUserData

/**
 * The constructor is private, so instances come only from getXhConfig; the held application
 * supplies splash activities, build time and the context for user lookups.
 */
class AppConfigUtil private constructor(private val application: BaseApplication) : BaseXHAppConfig() {

    companion object {

        fun getXhConfig(application: BaseApplication): BaseXHAppConfig {
            AppMethodBeat.i(10475)
            // A new instance is made on every call, so two calls return two distinct objects.
            val instance = AppConfigUtil(application)
            AppMethodBeat.o(10475)
            return instance
        }
    }

    /**
     * Tinker配置信息
     */
    override fun getTinkerConfig(): TinkerConfig {
        AppMethodBeat.i(10808)
        val config = TinkerConfig()
            .setTinkerEnable(true)
            .setPatchRestartOnScreenOff(true)
            .setPatchRollbackOnScreenOff(true)
        AppMethodBeat.o(10808)
        return config
    }

    /**
     * 启动页
     */
    override fun getAPMConfig(): APMConfig {
        AppMethodBeat.i(10814)
        val config = APMConfig()
            .setEnable(true)
            .setSplashActivities(application.splashActivities)
        AppMethodBeat.o(10814)
        return config
    }

    override fun getWholeLinkEnvironment(): WholeLinkEnvironment {
        AppMethodBeat.i(10821)
        val user = CPVDUserData.getUser(application)
        // With no stored user the result is NONE, and the matching o call is made here as well, so
        // the trace pair stays closed on this early return.
        if (user == null) {
            val environment = WholeLinkEnvironment.NONE
            AppMethodBeat.o(10821)
            return environment
        }
        // Codes map 1 to RELEASE, 2 to DEBUG and 3 to NONE; any other code, for example 0 or 4,
        // falls back to RELEASE.
        val environment = when (user.environment) {
            1 -> WholeLinkEnvironment.RELEASE
            2 -> WholeLinkEnvironment.DEBUG
            3 -> WholeLinkEnvironment.NONE
            else -> WholeLinkEnvironment.RELEASE
        }
        AppMethodBeat.o(10821)
        return environment
    }

    /**
     * 微服务地址
     */
    override fun getMicroServerDefaultMap(): Map<String, String> {
        AppMethodBeat.i(10824)
        // These defaults remain when the user is null or the code has no branch, such as 1; each
        // branch below overwrites all three keys.
        val serviceMap = mutableMapOf<String, String>()
        serviceMap["CA202001"] = "https://dict.homework.example"
        serviceMap["SB103013"] = ""
        serviceMap["SB103015"] = "http://control.homework.example"
        CPVDUserData.getUser(application)?.let {
            // For example, environment 2 replaces only the CA202001 address with the test one,
            // while SB103013 and SB103015 end up equal to the defaults; codes outside 2 to 4 leave
            // the map as built.
            when (it.environment) {
                2 -> {
                    serviceMap["CA202001"] = "http://dict.testnet.example"
                    serviceMap["SB103013"] = ""
                    serviceMap["SB103015"] = "http://control.homework.example"

                }
                3 -> {
                    serviceMap["CA202001"] = "http://dict.intranet.example:8087"
                    serviceMap["SB103013"] = ""
                    serviceMap["SB103015"] = "http://control.homework.example"

                }
                4 -> {
                    //预发布
                    serviceMap["CA202001"] = "http://dict-staging.homework.example"
                    serviceMap["SB103013"] = ""
                    serviceMap["SB103015"] = "http://control.homework.example"
                }
            }
        }
        AppMethodBeat.o(10824)
        return serviceMap
    }

    /**
     * 屏幕适配
     */
    override fun getDensityConfigBuilder(): DensityConfigBuilder {
        AppMethodBeat.i(10831)
        // The builder is set to width-based adaptation with a custom density of 1.74f and with the
        // system font-size flag turned on.
        val value = DensityConfigBuilder()
            .setDensityAdaptationMode(DensityAdaptationMode.ADAPTATION_MODE_WIDTH)
            .setIsForbidFontSizeChangeBySystem(true)
            .setCustomDensity(1.74f)
        AppMethodBeat.o(10831)
        return value
    }

    override fun enableExtendDNS() = true

    /**
     * The same string is the server type in LibBaseRequestModel and a key in the service map
     * above.
     */
    override fun getAppId(): String {
        return "CA202001"
    }

    /**
     * 打包时间
     */
    override fun getBuildTimeMillisFormatted(): String {
        AppMethodBeat.i(10832)
        val buildTimeMillisFormatted = application.buildTimeMillisFormatted
        AppMethodBeat.o(10832)
        return buildTimeMillisFormatted
    }

    /**
     * Hard-coded to false whatever build produced the app.
     */
    override fun isAppBuildTypeDebug() = false

}
