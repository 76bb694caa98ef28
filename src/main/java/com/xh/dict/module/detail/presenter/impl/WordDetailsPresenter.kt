/*
 * Acts as the presenter between a word-details view and WorkDetailsModel. It resolves a dictionary
 * type, asks the model for English or Chinese word details, collect and uncollect actions,
 * suggestions and search history, and passes each result or failure back to the view. Successful
 * lookups store the returned dictionaryId and collectId in fields. Later collect, cancel and event
 * posts send whatever those fields hold, which starts out empty. Search-count and collect changes
 * are broadcast on the default EventBus. The isSearchHistory flag drops suggestion results while a
 * history load is still pending.
 */
package com.xh.dict.module.detail.presenter.impl

import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.baseview.BasePresenter
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.consts.ErrorCode
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.wrapper.trimSpecial
import com.xh.dict.event.SearchWordEvent
import com.xh.dict.event.UpdateCollectEvent
import com.xh.dict.event.UpdateSearchCountEvent
import com.xh.dict.module.detail.bean.AssociateWordBean
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.Collect
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.ISearchData
import com.xh.dict.module.detail.model.impl.WorkDetailsModel
import com.xh.dict.module.detail.presenter.IWorkDetailsPre
import com.xh.dict.module.detail.view.IWordDetailsView
import org.greenrobot.eventbus.EventBus
import java.lang.Character.UnicodeBlock
import kotlin.text.trim

class WordDetailsPresenter : BasePresenter<IWordDetailsView>(), IWorkDetailsPre {

    /**
     * Shared model; haveTipCollect and the fallback dicType are read from it, besides the requests
     * sent through it.
     */
    val detailModel: WorkDetailsModel = WorkDetailsModel()
    /**
     * Word-book entry id of the current word, empty when it is not collected; set by lookups,
     * collect, cancel and updateCollectId.
     */
    private var collectId = ""
    /**
     * Id of the entry last returned by a lookup; collect, cancel and both EventBus posts send this
     * value.
     */
    private var dictionaryId = ""
    private var queryWords = ""
    /**
     * True from the start of initHistoryData until its callback runs; getWordAssociate discards
     * its results during that time.
     */
    private var isSearchHistory = false

    /**
     * English-Chinese queries containing Chinese are sent with switchType 1, others with null. For
     * example, "apple" gives null and "苹果" gives 1. Chinese-English is always sent to the model as
     * English-Chinese with switchType 1. Mandarin goes to getChineseDetails with the enum's
     * message, which is resolved again there. Any other type does nothing.
     */
    override fun getDetailData(words: String, isNeedCount: Boolean, isNeedSaveSearch: Boolean, dictionaryType: String?) {
        val curDicType = getCurRealType(dictionaryType)
        when (curDicType) {

            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY -> {
                if(isChinese(words.trimSpecial())){
                    getWordDetail(words.trimSpecial(), isNeedSaveSearch, curDicType, isNeedCount,1)
                }else{
                    getWordDetail(words.trimSpecial(), isNeedSaveSearch, curDicType, isNeedCount,null)
                }
            }

            DictTypeEnum.CHINESE_ENGLISH_DICTIONARY -> {
                getWordDetail(words.trimSpecial(), isNeedSaveSearch, DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, isNeedCount,1)
            }

            DictTypeEnum.MANDARIN_DICTIONARY -> {
                getChineseDetails(curDicType.message, isNeedCount,isNeedSaveSearch, words.trimSpecial())
            }

            else -> {}
        }

    }

    /**
     * Returns true as soon as any single char is in one of the listed blocks, so mixed text such
     * as "a苹" counts as Chinese, and so does a text whose only match is a general-punctuation char
     * such as an em dash. Empty text returns false. Chars are tested one at a time, so surrogate
     * halves never match these blocks.
     */
    fun isChinese(text: String): Boolean {
        for (char in text.toCharArray()) {
            val unicodeBlock = UnicodeBlock.of(char)
            if (unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                unicodeBlock == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                unicodeBlock == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                unicodeBlock == UnicodeBlock.GENERAL_PUNCTUATION ||
                unicodeBlock == UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                unicodeBlock == UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
            ) {
                return true
            }
        }
        return false
    }

    override fun getWordDetail(words: String, isSaveHistory: Boolean, dictionaryType: DictTypeEnum, isNeedCount: Boolean,switchType:Int?) {
        queryWords = words.trim()
        // Read before the request so the view gets the value as it was when the lookup began.
        val haveTipCollect = detailModel.haveTipCollect
        detailModel.getWordDetail(dictionaryType, isSaveHistory, queryWords, isNeedCount, switchType,object : RequestCallback<WordDetailBean>() {
            override fun onSuccess(t: WordDetailBean?) {
                t?.run {
                    // Ids are stored only for a non-null result; a null result leaves the old ids
                    // but still reaches the view as null.
                    collectId = wordsBookId ?: ""
                    this@WordDetailsPresenter.dictionaryId = dictionaryId ?: ""
                    if (isNeedCount) {
                        updateCount(wordsTranslateInfo?.searchTimes ?: 0)
                    }
                }
                mView?.setDetailData(t, haveTipCollect)
            }

            // Only a missing connection gets the network-failure screen; every other error shows
            // an empty detail.
            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                if (code == ErrorCode.NETWORK_NOT_CONNECTED) {
                    mView?.setNetworkFail()
                } else {
                    mView?.setDetailData(null, haveTipCollect)
                }
            }
        })
    }

    override fun getChineseDetails(dictionaryType: String?, isNeedCount: Boolean, isNeedSaveSearch: Boolean,words: String) {
        val haveTipCollect = detailModel.haveTipCollect
        detailModel.getChineseDetails(getCurRealType(dictionaryType), isNeedCount, words, isNeedSaveSearch,object : RequestCallback<ChineseDetailBean>() {
            override fun onSuccess(t: ChineseDetailBean?) {
                t?.run {
                    collectId = wordsBookId ?: ""
                    this@WordDetailsPresenter.dictionaryId = dictionaryId ?: ""
                    if (isNeedCount) {
                        updateCount(wordsTranslateInfo?.searchTimes ?: 0)
                    }
                }
                mView?.setChineseDetail(t, haveTipCollect)
            }

            // Unlike getWordDetail, a failure here only shows a toast and the view keeps its
            // current content.
            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }

    override fun collectWord(dictionaryType: String?) {
        val dicType = getCurRealType(dictionaryType)
        // Chinese-English words are collected under English-Chinese, the same type getDetailData
        // uses to look them up.
        val collectType = if (dicType == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY) {
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY
        } else dicType
        detailModel.collectWord(collectType, dictionaryId, object : RequestCallback<String>() {
            override fun onSuccess(t: String?) {
                // A null result keeps the previous collectId, yet the word is still reported as
                // collected.
                t?.let {
                    collectId = it
                    detailModel.updateSearchData(dictionaryId, it)
                }
                updateCollect(true)
                mView?.run {
                    showToast("收藏成功")
                    setCollected(true)
                    updateAssociateState(dictionaryId, collectId)
                }
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }


    override fun cancelCollectWord() {
        detailModel.cancelCollectWord(dictionaryId, collectId, object : RequestCallback<String>() {
            override fun onSuccess(t: String?) {
                // Cleared first so the UpdateCollectEvent and updateAssociateState carry an empty
                // collectId.
                collectId = ""
                updateCollect(false)
                mView?.run {
                    showToast("取消收藏成功")
                    setCollected(false)
                    updateAssociateState(dictionaryId, collectId)
                }

            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }

    override fun getWordAssociate(words: String) {
        if (words.isBlank()) {
            return
        }
        detailModel.getWordAssociate(words.trim(), object : RequestCallback<AssociateWordBean>() {
            override fun onSuccess(t: AssociateWordBean?) {
                // Items are listed in this order: the exact matcher, then collects, then phrases;
                // absent parts are skipped.
                val finalList = mutableListOf<ISearchData>()
                t?.let {
                    it.matcher?.let { match ->
                        finalList.add(match)
                    }
                    it.collects?.let { collects ->
                        finalList.addAll(collects)
                    }
                    it.phrases?.let { phrases ->
                        finalList.addAll(phrases)
                    }
                }
                // An empty list is still sent when the result is null, unless a history load is
                // pending.
                if (isSearchHistory.not()) {
                    mView?.setHistoryData(finalList, false)
                }
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }

    override fun initHistoryData() {
        isSearchHistory = true
        detailModel.getHistoryData(object : RequestCallback<List<SearchHistoryBean>>() {
            override fun onSuccess(t: List<SearchHistoryBean>?) {
                t?.let {
                    val finalList = mutableListOf<ISearchData>()
                    finalList.addAll(it)
                    mView?.setHistoryData(finalList, true)
                }
                // Reset in both callbacks. A null history list shows nothing.
                isSearchHistory = false
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                isSearchHistory = false
                mView?.showToast(httpMsg)
            }
        })

    }

    override fun cleanHistoryData() {
        detailModel.clearHistoryData()
    }


    override fun deleteHistoryData(dictionaryId: String) {
        // Only success is handled; it posts SearchWordEvent so listeners can reload, and failures
        // are passed to the base callback.
        detailModel.clearSingleHistoryData(dictionaryId, object : RequestCallback<String>() {
            override fun onSuccess(t: String?) {
                EventBus.getDefault().post(SearchWordEvent())

            }
        })
    }

    /**
     * A non-blank string is mapped with valuesOf. Null, empty or whitespace-only input falls back
     * to the model's dicType.
     */
    override fun getCurRealType(paramsDicType: String?): DictTypeEnum {
        return if (paramsDicType.isNullOrBlank().not()) {
            DictTypeEnum.valuesOf(paramsDicType)
        } else {
            detailModel.dicType
        }
    }


    /**
     * Uses the dictionaryId field, which the success callbacks set just before calling this.
     */
    private fun updateCount(searchTime: Int) {
        EventBus.getDefault().post(UpdateSearchCountEvent(dictionaryId, searchTime))
    }

    private fun updateCollect(isCollected: Boolean) {
        EventBus.getDefault().post(UpdateCollectEvent(dictionaryId, isCollected, collectId))
    }

    /**
     * Ignores updates meant for another entry; TextUtils.equals also treats two nulls as equal.
     */
    override fun updateCollectId(dictionaryId: String, collectId: String) {
        if (TextUtils.equals(dictionaryId, this.dictionaryId)) {
            this.collectId = collectId
        }
    }


}
