/*
 * Runs word lookups and collect actions for a search-detail view through WorkDetailsModel. Both
 * search methods forward a non-null result to the view; otherwise they call showEmptyView with 1
 * for a null result and 2 for a failed request. collectWord and cancelCollectWord share collectId:
 * a successful collect stores the id returned by the model, cancel prefers that stored id over the
 * one passed in, and a successful cancel clears it. The model is created in init, so the null-safe
 * calls always reach it.
 */
package com.xh.dict.module.detail.presenter.impl

import android.text.TextUtils
import com.xh.component.base.baseview.BasePresenter
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.model.IWorkDetailsModel
import com.xh.dict.module.detail.model.impl.WorkDetailsModel
import com.xh.dict.module.detail.presenter.ISearchDetailsPresenter
import com.xh.dict.module.detail.view.ISearchDetailsView

class SearchDetailsPresenter : BasePresenter<ISearchDetailsView>(),
    ISearchDetailsPresenter {

    /**
     * Declared nullable but assigned in init, so each ?. call goes through unless something later
     * sets it to null.
     */
    private var workDetailsModel: IWorkDetailsModel?
    private var collectId: String = ""

    /**
     * 增加查词，获取词语详情
     */
    override fun searchEnglishWord(tempWords: String) {
        // The boolean and null arguments are passed positionally to the model; their order must
        // match IWorkDetailsModel.getWordDetail.
        workDetailsModel?.getWordDetail(
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY,
            false,
            tempWords,
            true,
            null,
            object : RequestCallback<WordDetailBean>() {
                override fun onSuccess(t: WordDetailBean?) {
                    if (t != null) {
                        mView?.setDetailData(t)
                    } else {
                        // show empty view.
                        mView?.showEmptyView(1)
                    }
                }

                // Any failure maps to empty-view code 2; the messages are dropped, unlike the
                // collect callbacks, which forward them.
                override fun onFail(messages: Array<String>) {
                    // show empty view.
                    mView?.showEmptyView(2)
                }
            }
        )
    }

    /**
     * 中文查词
     */
    override fun searchChineseWord(tempWords: String) {
        workDetailsModel?.getChineseDetails(
            DictTypeEnum.MANDARIN_DICTIONARY,
            true,
            tempWords,
            false,
            object : RequestCallback<ChineseDetailBean>() {
                override fun onSuccess(t: ChineseDetailBean?) {
                    // Unlike the English search, this callback calls the base RequestCallback
                    // handlers before its own handling.
                    super.onSuccess(t)
                    if (t != null) {
                        mView?.setChineseDetailBean(t)
                    } else {
                        // show empty view.
                        mView?.showEmptyView(1)
                    }
                }

                override fun onFail(messages: Array<String>) {
                    super.onFail(messages)
                    // show empty view.
                    mView?.showEmptyView(2)
                }
            }
        )
    }

    /**
     * 收藏单词
     */
    override fun collectWord(dictTypeEnum: DictTypeEnum, dictionaryId: String) {
        workDetailsModel?.collectWord(
            dictTypeEnum,
            dictionaryId,
            object : RequestCallback<String>() {
                override fun onSuccess(t: String?) {
                    // A null id keeps whatever collectId held before, yet the view is still marked
                    // as collected.
                    if (t != null) {
                        collectId = t
                    }
                    // 收藏成功
                    mView?.setCollected(true)
                }

                override fun onFail(messages: Array<String>) {
                    // The spread operator passes the message array to the vararg requestFailed.
                    mView?.requestFailed(*messages)
                }
            }
        )
    }

    /**
     * 取消收藏
     */
    override fun cancelCollectWord(wordBookId: String, dictionaryId: String) {
        // The id from this presenter's own last collect wins. For example, with wordBookId "a" and
        // collectId "b", "b" is sent; with collectId empty, "a" is sent.
        var cId = wordBookId
        if (!TextUtils.isEmpty(collectId)) {
            cId = collectId
        }
        workDetailsModel?.cancelCollectWord(
            dictionaryId, cId, object : RequestCallback<String>() {
                override fun onSuccess(t: String?) {
                    // Clearing the id makes a later cancel fall back to the wordBookId argument.
                    collectId = ""
                    mView?.setCollected(false)
                }

                // On failure collectId is kept, so a retry sends the same id.
                override fun onFail(messages: Array<String>) {
                    mView?.requestFailed(*messages)
                }
            }
        )
    }

    init {
        workDetailsModel = WorkDetailsModel()
    }
}
