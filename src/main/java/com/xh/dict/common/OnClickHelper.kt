/*
 * Debounces clicks with one timestamp shared by the whole app, so a tap on one button blocks a tap
 * on any other button within the interval.
 */
package com.xh.dict.common

import android.os.SystemClock

import com.xh.dict.common.wrapper.showToastShort

/**
 * 防重复点击工具类
 */
object OnClickHelper {

    private const val MIN_CLICK_INTERVAL = 500L

    /**
     * Starts one interval back, so the first click is never a double click.
     */
    private var lastClickTime = -MIN_CLICK_INTERVAL

    /**
     * True when this click comes less than 500 ms after the last accepted one; such a click is
     * dropped and does not restart the interval. elapsedRealtime never goes back on a device; a
     * negative gap only follows a clock reset (as between Robolectric tests) and is not a double
     * click.
     */
    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // After a click accepted at 1000 ms, a click at 1300 ms is dropped and the mark stays at
        // 1000. A click at 1500 ms gives a gap of 500, which is outside 0 until 500, so it is
        // accepted.
        if (now - lastClickTime in 0 until MIN_CLICK_INTERVAL) {
            return true
        }
        lastClickTime = now
        return false
    }

    /**
     * The property form of [isFastDoubleClick]; each read counts as a click.
     */
    val isFastDoubleClick: Boolean
        /**
         * Without this, the getter would clash in the JVM with the function of the same signature.
         */
        @JvmName("isFastDoubleClickProperty")
        get() = isFastDoubleClick()

    /**
     * As [isFastDoubleClick], and a dropped click shows a short toast.
     */
    @JvmStatic
    fun isFastDoubleClickShowTips(): Boolean {
        val isFast = isFastDoubleClick()
        if (isFast) {
            "操作太频繁，请稍后再试".showToastShort()
        }
        return isFast
    }
}
