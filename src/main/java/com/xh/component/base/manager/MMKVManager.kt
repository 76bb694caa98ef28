/*
 * Keeps the app's settings in one private preferences file that initMMKV opens once from the
 * application context. put chooses the typed putter from the runtime type of the value and saves
 * with apply. get does the reverse from the type of the default, and the typed getters read
 * straight through.
 */
package com.xh.component.base.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key-value store (config JSON, collect tip, "more" page payloads, word-book sort and
 * time, current dictionary type). MMKV's native library cannot load on the host, so the values
 * live in Android SharedPreferences under the same keys. initMMKV must run first, which
 * BaseApplication.onCreate does.
 */
object MMKVManager {

    /**
     * Same name as the MMKV config file (DictConfig.ini, see FileManager).
     */
    private const val CONFIG_NAME = "DictConfig"

    /**
     * Any call before initMMKV throws UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences

    @JvmStatic
    fun initMMKV(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE)
    }

    /**
     * Stores a String, Int, Long or Boolean under its own type; any other value is stored as its
     * toString().
     */
    @JvmStatic
    fun put(key: String, value: Any) {
        val editor = preferences.edit()
        // A Float or Double falls into the else branch and is saved as text: 1.5 becomes "1.5", so
        // it can be read back only with a String default.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after put already sees the new value.
        editor.apply()
    }

    /**
     * Reads the key with the type of the default: a String default reads a String, an Int default
     * an Int, and so on. A missing key, or a default of any other type, gives the default.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> get(key: String, def: T): T? {
        // SharedPreferences throws ClassCastException when the key was saved under a different
        // type, for example put(key, 5) followed by get(key, "").
        val value: Any? = when (def) {
            is String -> preferences.getString(key, def)
            is Int -> preferences.getInt(key, def)
            is Long -> preferences.getLong(key, def)
            is Boolean -> preferences.getBoolean(key, def)
            else -> def
        }
        return value as T?
    }

    @JvmStatic
    fun getString(key: String, def: String?): String? {
        return preferences.getString(key, def)
    }

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean {
        return preferences.getBoolean(key, def)
    }

    @JvmStatic
    fun getLong(key: String, def: Long): Long {
        return preferences.getLong(key, def)
    }

    @JvmStatic
    fun getInt(key: String, def: Int): Int {
        return preferences.getInt(key, def)
    }
}
