/*
 * Network side of error reporting. getReason GETs all error-type groups and flattens the ones
 * matching one wordType into ErrorReasonBean rows. onReport POSTs a ReportErrorRequestBean with
 * the chosen codes and the current user id. Both forward their results to a RequestCallback,
 * passing errorMsg ahead of httpMsg on failure.
 */
package com.xh.dict.module.report

import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.UserManager
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl

class ReportErrorModel : LibBaseRequestModel(), IReportErrorModel {

    override fun getReason(
        wordType: Int,
        callback: RequestCallback<MutableList<ErrorReasonBean?>?>
    ) {
        getRequest(HttpRequestMethod.GET, "/api/v1/pub/words/errorTypes")
            .call(object : HttpCallbackImpl<MutableList<ErrorReasonResponseBean>?>() {
                override fun onSuccess(response: MutableList<ErrorReasonResponseBean>?) {
                    callback.callbackSuccess(convertBean(wordType, response))
                }

                override fun onFailure(code: Int, httpMsg: String?, errorMsg: String?) {
                    callback.callbackFail(code, errorMsg, httpMsg)
                }
            })
    }

    override fun onReport(
        dictId: String?,
        dictType: String?,
        wordType: Int?,
        errorCodes: MutableList<String>?,
        callback: RequestCallback<String?>?
    ) {
        val bean = ReportErrorRequestBean()
        bean.dictId = dictId
        bean.dictType = dictType
        bean.wordType = wordType
        bean.errorCodes = errorCodes
        // userId is read from UserManager when the request is built; the caller does not supply
        // it.
        bean.userId = UserManager.instance.userId
        getRequest(HttpRequestMethod.POST, "/api/v1/pub/words/error/report")
            .setParams(bean)
            .call(object : HttpCallbackImpl<String?>() {
                override fun onSuccess(response: String?) {
                    // The callback is nullable, so with a null callback the request runs and its
                    // result is ignored.
                    callback?.callbackSuccess(response)
                }

                override fun onFailure(code: Int, httpMsg: String?, errorMsg: String?) {
                    callback?.callbackFail(code, errorMsg, httpMsg)
                }
            })
    }

    private fun convertBean(
        wordType: Int,
        list: MutableList<ErrorReasonResponseBean>?
    ): MutableList<ErrorReasonBean?>? {
        // A null or empty response gives null, but a response with no matching group gives an
        // empty list.
        if (list.isNullOrEmpty()) {
            return null
        }
        val result: MutableList<ErrorReasonBean?> = ArrayList()
        for (group in list) {
            // For example, groups (wordType 1, codes [a,b]) and (wordType 2, codes [c]) with
            // wordType 1 yield two rows, a and b, each carrying its group's dictType. A group with
            // null errorCodes is skipped, and a null code still yields a row with null errorCode
            // and errorMsg.
            if (group.wordType != wordType) {
                continue
            }
            val dictType = group.dictType
            val errorCodes = group.errorCodes ?: continue
            for (code in errorCodes) {
                val reason = ErrorReasonBean(dictType, wordType, code?.errorCode, code?.errorMsg)
                result.add(reason)
            }
        }
        return result
    }
}
