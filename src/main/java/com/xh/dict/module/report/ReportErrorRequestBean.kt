/*
 * Body of the report POST. Gson writes each field under its own property name, and
 * ReportErrorModel fills userId.
 */
package com.xh.dict.module.report

import com.google.gson.annotations.SerializedName

class ReportErrorRequestBean {
    @SerializedName("dictId")
    var dictId: String? = null

    @SerializedName("dictType")
    var dictType: String? = null

    @SerializedName("errorCodes")
    var errorCodes: MutableList<String>? = null

    @SerializedName("userId")
    var userId: Long? = null

    @SerializedName("wordType")
    var wordType: Int? = null
}
