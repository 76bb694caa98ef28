/*
 * Holds one reportable error reason with a mutable selection flag.
 */
package com.xh.dict.module.report

data class ErrorReasonBean(
    val dictType: String?,
    val wordType: Int?,
    val errorCode: String?,
    val errorMsg: String?,
    var selected: Boolean = false
    )
