/*
 * Supplies a server-clock offset in milliseconds that is a constant 0, so adding it changes no
 * time value.
 */
package com.xh.dict.common

/**
 * 服务器时间工具类
 */
object ServerKeyUtil {

    /**
     * The offset of the server clock from the device clock, in ms. Nothing in the app records an
     * offset, so it is 0 and CalTimeUtil.getCurrentTime(true) gives the device time.
     */
    @JvmStatic
    fun getServerTime(): Long {
        return 0L
    }
}
