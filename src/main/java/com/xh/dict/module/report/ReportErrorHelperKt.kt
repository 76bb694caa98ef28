/*
 * Tests whether a string has a CJK ideograph in U+4E00–U+9FA5 or a listed full-width punctuation
 * mark; null or empty gives false.
 */
@file:JvmName("ReportErrorHelperKt")

package com.xh.dict.module.report

import java.util.regex.Pattern

/**
 * 是否包含中文或中文标点符号
 */
fun String?.containChinese(): Boolean {
    if (isNullOrEmpty()) {
        return false
    }
    val pattern =
        Pattern.compile("[\u4E00-\u9FA5！，。（）《》“”？：；【】]")
    val m = pattern.matcher(this)
    return m.find()
}
