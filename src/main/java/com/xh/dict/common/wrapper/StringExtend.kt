/*
 * String helpers for emptiness, URL and trimming checks, plus toasts that always use the
 * application context, so code holding no activity can show them.
 */
package com.xh.dict.common.wrapper

import android.webkit.URLUtil
import android.widget.Toast

import com.xh.component.base.BaseApplication

/*
 * String 扩展函数。showToastShort 和 showToastLong 也有普通函数形式（showToastShort("…")），
 * 两种形式的 JVM 签名相同，所以普通函数另起 JVM 名。Java 通过 StringExtendKt 调用 isEmpty。
 */

/**
 * For Java callers: true for null or "".
 */
fun isEmpty(str: String?): Boolean {
    return str.isNullOrEmpty()
}

/**
 * True for an http:// or https:// address, e.g. a speech URL; false for a local file path.
 */
fun isUrl(path: String?): Boolean {
    return URLUtil.isNetworkUrl(path)
}

/**
 * Trims whitespace at both ends, including the no-break and full-width spaces and the
 * zero-width characters that selected text can carry, e.g. "\u3000hello\u200B " gives "hello".
 */
fun String.trimSpecial(): String {
    return trim { it.isWhitespace() || it == '\u200B' || it == '\uFEFF' }
}

/**
 * Shows this text in a short toast with the application context. Call on the main thread.
 */
fun String?.showToastShort() {
    Toast.makeText(BaseApplication.getApplication(), this, Toast.LENGTH_SHORT).show()
}

/**
 * Shows this text in a long toast with the application context. Call on the main thread.
 */
fun String?.showToastLong() {
    Toast.makeText(BaseApplication.getApplication(), this, Toast.LENGTH_LONG).show()
}

@JvmName("showToastShortText")
fun showToastShort(text: String?) = text.showToastShort()

@JvmName("showToastLongText")
fun showToastLong(text: String?) = text.showToastLong()
