/*
 * Provides time helpers built on Joda-Time that work in the Asia/Shanghai zone: today takes the
 * current UTC instant and converts it, and getCurrentTime adds the value of
 * ServerKeyUtil.getServerTime to its millis when asked, with currentTime always asking.
 * getCurrentTimeZone formats the device's default raw offset as a string such as GMT+08:00 through
 * createGmtOffsetString and appendNumber. The private constructor keeps the class from being
 * created, so everything is used through the companion object.
 */
package com.xh.dict.common

import com.tencent.matrix.trace.core.AppMethodBeat
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * 时间计算工具
 */
class CalTimeUtil private constructor() {
    init {
        AppMethodBeat.i(1275)
        AppMethodBeat.o(1275)
    }

    companion object {

        val today: DateTime
            get() {
                AppMethodBeat.i(1581)
                // Changing the zone keeps the instant, so the millis equal the system clock; only
                // the zone of the returned DateTime becomes Shanghai.
                val dateTime = CalTimeUtil.toBeijingTime(DateTime(DateTimeZone.UTC))
                AppMethodBeat.o(1581)
                return dateTime
            }

        /**
         * If the zone lookup returns null or anything is thrown, a copy of the input in its own
         * zone is returned instead, so callers always get a value.
         */
        fun toBeijingTime(dateTime: DateTime): DateTime {
            AppMethodBeat.i(1583)
            try {
                val dateTimeZone = DateTimeZone.forID("Asia/Shanghai")
                if (dateTimeZone != null) {
                    val beijingDateTime = DateTime(dateTime.withZone(dateTimeZone).toDateTime())
                    AppMethodBeat.o(1583)
                    return beijingDateTime
                }
                val sameZoneDateTime = DateTime(dateTime).toDateTime()
                AppMethodBeat.o(1583)
                return sameZoneDateTime
            } catch (e: ArithmeticException) {
                e.printStackTrace()
            } catch (e: ExceptionInInitializerError) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val sameZoneDateTime = DateTime(dateTime).toDateTime()
            AppMethodBeat.o(1583)
            return sameZoneDateTime
        }

        /**
         * 获取服务器时间
         *
         * @return 当前时间+ 服务器时间差的时间戳
         */
        val currentTime: Long
            get() {
                AppMethodBeat.i(1585)
                val currentTime = getCurrentTime(true)
                AppMethodBeat.o(1585)
                return currentTime
            }

        /**
         * 取时间差结合当前时间戳使用
         *
         * @param isWithTheServer 是否与服务器时间差结合使用
         * @return 当前时间+ 服务器时间差的时间戳
         */
        fun getCurrentTime(isWithTheServer: Boolean): Long {
            AppMethodBeat.i(1587)
            // Epoch milliseconds do not depend on the zone, so the Shanghai conversion does not
            // affect this number.
            var todayInMillis = today.millis
            if (isWithTheServer) {
                todayInMillis = todayInMillis + ServerKeyUtil.getServerTime()
            }
            AppMethodBeat.o(1587)
            return todayInMillis
        }

        fun getCurrentTimeZone(): String {
            AppMethodBeat.i(1590)
            val currentTimeZone = createGmtOffsetString(true, true,
                    TimeZone.getDefault().rawOffset)
            AppMethodBeat.o(1590)
            return currentTimeZone
        }

        private fun createGmtOffsetString(includeGmt: Boolean,
                includeMinuteSeparator: Boolean, offsetMillis: Int): String {
            AppMethodBeat.i(1593)
            // Integer division drops leftover seconds; for example, -30,600,000 ms becomes -510
            // minutes.
            var offsetMinutes = offsetMillis / 60000
            val sign: Char
            // The sign is split off so that hours and minutes below are formatted from a
            // non-negative value.
            if (offsetMinutes < 0) {
                sign = '-'
                offsetMinutes = -offsetMinutes
            } else {
                sign = '+'
            }

            // Capacity 9 is exactly the length of the longest form, such as "GMT+08:00".
            val builder = StringBuilder(9)
            if (includeGmt) {
                builder.append("GMT")
            }

            builder.append(sign)

            // Example: 28,800,000 ms is 480 minutes, giving hours 8 and minutes 0, which pad to
            // "GMT+08:00"; -510 minutes gives "GMT-08:30".
            appendNumber(builder, 2, offsetMinutes / 60)
            if (includeMinuteSeparator) {
                builder.append(':')
            }
            appendNumber(builder, 2, offsetMinutes % 60)
            val string = builder.toString()
            AppMethodBeat.o(1593)
            return string
        }

        /**
         * Left-pads with zeros up to count digits; a value that already has that many digits or
         * more is appended unchanged.
         */
        private fun appendNumber(builder: StringBuilder, count: Int, value: Int) {
            AppMethodBeat.i(1595)
            val string = Integer.toString(value)
            for (i in 0 until count - string.length) {
                builder.append('0')
            }
            builder.append(string)
            AppMethodBeat.o(1595)
        }
    }
}
