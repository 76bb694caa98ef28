/*
 * Drives a follow-read screen. init reads the word, its id, US and UK speech URLs and US and UK
 * phonetics from a Bundle, passes them to the view, and then asks the model for the last score.
 * update later uploads a new score for the same id. Both network calls read dictionaryId, which
 * only init assigns, so init must run before update. Failures in either call are logged and shown
 * as a toast with the server message.
 */
package com.xh.dict.module.detail.presenter.impl

import android.os.Bundle
import com.xh.component.base.baseview.BasePresenter
import com.xh.dict.common.LogUtil
import com.xh.dict.module.detail.model.IFollowReadModel
import com.xh.dict.module.detail.model.impl.FollowReadModel
import com.xh.dict.module.detail.presenter.IFollowReadPresenter
import com.xh.dict.module.detail.view.IFollowReadView
import com.xh.xhcore.common.http.XHRequestCallBack

class FollowReadPresenter : BasePresenter<IFollowReadView>(), IFollowReadPresenter {

    private var model: IFollowReadModel

    /**
     * Both lateinit properties are written only in init; reading them earlier, for example by
     * calling update first, throws UninitializedPropertyAccessException.
     */
    lateinit var dictionary: String
        private set
    lateinit var dictionaryId: String
        private set

    override fun init(bundle: Bundle?) {
        // A null Bundle or a missing key both end up as an empty string, so these properties are
        // never null after init.
        dictionary = bundle?.getString(DICTIONARY, "") ?: ""
        dictionaryId = bundle?.getString(DICTIONARYID, "") ?: ""
        // A blank id only shows a toast; setup continues, and getScore still runs with the blank
        // id.
        if (dictionaryId.isNullOrBlank()) mView?.showToast("词语id为空")
        mView?.setWord(
            text = dictionary,
            usSpeechUrl = bundle?.getString(USSPEECHURL, "") ?: "",
            ukSpeechUrl = bundle?.getString(UKSPEECHURL, "") ?: "",
            usPhonetic = bundle?.getString(USPHONETIC, "") ?: "",
            ukPhonetic = bundle?.getString(UKPHONETIC, "") ?: ""
        )
        // Runs last because it reads dictionaryId, which is assigned above.
        getScore()
    }

    /**
     * Sends the score with the dictionaryId captured by init; success is only logged, and the view
     * is not refreshed.
     */
    override fun update(score: Int) {
        model.updateScores(
            dictionaryId, score,
            object : XHRequestCallBack.HttpCallBack<String> {
                override fun success(success: String?) {
                    LogUtil.i(dictionaryId, "------update --$success")
                }

                override fun failed(code: Int, msg: String?) {
                    LogUtil.e(dictionaryId, "上传分数失败：code：$code，msg：$msg")
                    mView?.showToast("$msg")
                }
            }
        )
    }

    private fun getScore() {

        model.getScores(
            dictionaryId,
            object : XHRequestCallBack.HttpCallBack<Int> {
                override fun success(success: Int) {
                    LogUtil.i(dictionaryId, "${dictionaryId}-----getScores----$success")
                    // Negative values are not shown; for example, -1 leaves the label as it was,
                    // while 85 becomes "上次得分·85分".
                    if (success >= 0) {
                        mView?.setScore(String.format("上次得分·%d分", success))
                    }
                }

                override fun failed(code: Int, msg: String?) {
                    LogUtil.e(dictionaryId, "获取分数失败：code：$code，msg：$msg")
                    mView?.showToast("$msg")
                }
            }
        )
    }


    /**
     * Bundle keys that the screen opening this presenter must use for init to find its values.
     */
    companion object {
        val DICTIONARY = "DICTIONARY"
        val DICTIONARYID = "DICTIONARYID"
        val USSPEECHURL = "usSpeechUrl"
        val UKSPEECHURL = "ukSpeechUrl"
        val USPHONETIC = "usPhonetic"
        val UKPHONETIC = "ukPhonetic"
    }

    /**
     * model has no initializer, so this block is where it gets its only value before any method
     * can use it.
     */
    init {
        model = FollowReadModel()
    }
}
