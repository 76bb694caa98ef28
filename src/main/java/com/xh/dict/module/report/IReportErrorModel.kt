/*
 * Model contract for submitting a word error report and loading report reasons.
 */
package com.xh.dict.module.report

import com.xh.component.base.callback.RequestCallback

interface IReportErrorModel {
    fun onReport(dictId: String?, dictType: String?, wordType: Int?, errorCodes: MutableList<String>?, requestCallback: RequestCallback<String?>?)
    /**
     * Reasons are loaded per word type and delivered asynchronously through the callback.
     */
    fun getReason(wordType: Int, requestCallback: RequestCallback<MutableList<ErrorReasonBean?>?>)
}
