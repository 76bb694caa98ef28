/*
 * Gson model of the error-reason response. Each entry carries a dictionary type, a word type and
 * its error codes.
 */
package com.xh.dict.module.report

import com.google.gson.annotations.SerializedName

class ErrorReasonResponseBean {
    @SerializedName("dictType")
    var dictType: String? = null

    @SerializedName("errorCodes")
    var errorCodes: List<ErrorCodesDTO?>? = null

    @SerializedName("wordType")
    var wordType: Int? = null

    /**
     * One error code with its display message. Both fields may be null.
     */
    class ErrorCodesDTO {
        @SerializedName("errorCode")
        var errorCode: String? = null

        @SerializedName("errorMsg")
        var errorMsg: String? = null
    }
}
