/*
 * Thin wrappers over android.util.Log. The one-argument forms log under a fixed tag, and json
 * pretty-prints JSON text before logging it.
 */
package com.xh.dict.common

import android.util.Log

import org.json.JSONArray
import org.json.JSONObject

/**
 * 日志工具类
 */
object LogUtil {

    private const val TAG = "LogUtil"

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun i(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    fun w(msg: String) {
        Log.w(TAG, msg)
    }

    fun e(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }

    /**
     * Logs msg followed by json under the class's simple name. A JSON object or array is
     * indented; any other text, such as a bean's toString, is logged as it is.
     */
    fun json(clazz: Class<*>, msg: String, json: String?) {
        val text = json?.trim()
        val formatted = try {
            when {
                text == null -> null
                // toString(2) indents nested members by two spaces per level.
                text.startsWith("{") -> JSONObject(text).toString(2)
                text.startsWith("[") -> JSONArray(text).toString(2)
                else -> text
            }
        } catch (e: Exception) {
            // Text that starts like JSON but fails to parse is logged trimmed, as it came.
            text
        }
        // A null json is appended as the word null: msg "resp: " gives "resp: null".
        Log.i(clazz.simpleName, msg + formatted)
    }
}
