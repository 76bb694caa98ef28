/*
 * Fetches and saves follow-reading scores for a dictionary entry over HTTP, adapting the HTTP
 * library's callbacks to the caller's HttpCallBack. Both methods check connectivity first; when
 * offline they show a toast and return without invoking the callback at all. getScores puts the
 * dictionary id in the request path, while updateScores posts a DictionaryScoreRequest body built
 * anew for each call.
 */
package com.xh.dict.module.detail.model.impl

import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.manager.UserManager
import com.xh.dict.common.NetworkUtil
import com.xh.dict.module.detail.model.IFollowReadModel
import com.xh.view.ToastUtil
import com.xh.xhcore.common.base.XhBaseApplication
import com.xh.xhcore.common.http.XHRequestCallBack
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl

class FollowReadModel :LibBaseRequestModel(),IFollowReadModel{

    override fun getScores(dictionaryId: String, callback: XHRequestCallBack.HttpCallBack<Int>) {
        if (NetworkUtil.networkNotConnected()) {
            ToastUtil.showShort(XhBaseApplication.mContext, "没有网络，请检查网络设置")
            return
        }

        getRequest(HttpRequestMethod.GET, String.format("/api/v1/pub/shadowing/dictionary/%s/scores", dictionaryId))
            .setRequestMethod(HttpRequestMethod.GET)
            .call(object : HttpCallbackImpl<String>(){
                override fun onSuccess(t: String?) {
                    // 无返回值时得分记为 -1
                    var score = if(null == t){-1f} else t.toFloat()
                    callback.success(score.toInt())
                }

                override fun onFailure(code: Int, originalError: String?, error: String?) {
                    // Failures forward the code and the processed error text, not originalError.
                    callback.failed(code,error)
                }

            })
    }

    override fun updateScores(dictionaryId: String, scores: Int, callback: XHRequestCallBack.HttpCallBack<String>) {
        if (NetworkUtil.networkNotConnected()) {
            ToastUtil.showShort(XhBaseApplication.mContext, "没有网络，请检查网络设置")
            return
        }
        val request =DictionaryScoreRequest()
        request.dictionaryId = dictionaryId
        request.scores = scores
        getRequest(HttpRequestMethod.POST, "/api/v1/pub/shadowing/save/dictionary/scores")
            .setParams(request)
            .call(object : HttpCallbackImpl<String>() {
                override fun onSuccess(t: String?) {
                    // The response body is passed through as it is and may be null.
                    callback.success(t)
                }

                override fun onFailure(code: Int, originalError: String?, error: String?) {
                    callback.failed(code, error)
                }

            })
    }

    /**
     * POST body; createBy is read from the logged-in user when each instance is created.
     */
    class DictionaryScoreRequest {
        /**
         * 创建人（用户名）
         */
        var createBy: String? = UserManager.getInstance().userName

        /**
         * 词典Word_id
         */
        var dictionaryId = ""

        /**
         * 单词分数
         */
        var scores = 0
    }

}
