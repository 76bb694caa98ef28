/*
 * Supplies the word-detail screens with data. Dictionary lookups, associative suggestions and
 * collect/uncollect calls go to the server through LibBaseRequestModel's getRequest, while search
 * history is read, written and cleared in the local database. Results reach the caller through a
 * RequestCallback, either from the HTTP callbacks or directly after the local history calls.
 * Successful detail lookups can feed saveSearchData, which writes a history row through the Task
 * executor and posts a SearchWordEvent. The dictionary type is read from UserManager on each
 * access, and history operations map it through historyType so that Chinese–English and
 * English–Chinese share one history.
 */
package com.xh.dict.module.detail.model.impl

import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.consts.ErrorCode
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.NetworkUtil
import com.xh.dict.common.Task
import com.xh.dict.db.SearchHistoryDaoImpl
import com.xh.dict.db.WordBookDaoImpl
import com.xh.dict.event.SearchWordEvent
import com.xh.dict.module.detail.bean.AssociateRequestBean
import com.xh.dict.module.detail.bean.AssociateWordBean
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.SearchDataRequestBean
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.IDetailData
import com.xh.dict.module.detail.model.IWorkDetailsModel
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl
import org.greenrobot.eventbus.EventBus

class WorkDetailsModel : LibBaseRequestModel(), IWorkDetailsModel {

    /**
     * Builds a history row from the lookup result and hands the write to the Task executor. The
     * synchronized lock covers only handing the job over, not the database write that runs inside
     * it. With a null result the bean keeps its default fields, and the blank-id check below
     * decides whether anything is stored.
     */
    @Synchronized
    private fun saveSearchData(dicType: Int, words: String?, t: IDetailData?) {
        Task.getInstance().executor {
            val historyBean = SearchHistoryBean()
            historyBean.dictType = dicType
            historyBean.words = words
            if (t != null) {
                historyBean.dictionaryId = t.wordDicId
                historyBean.explain = t.explain
                historyBean.wordsBookId = t.wordBookId
                historyBean.modifiedTime = t.modifiedTime
            }
            // Entries without a dictionary id are not stored
            if (historyBean.dictionaryId.isNullOrBlank()) return@executor
            SearchHistoryDaoImpl().save(historyBean)
            // Listeners are notified only after a row has actually been saved.
            EventBus.getDefault().post(SearchWordEvent())
        }

    }

    /**
     * An empty word is ignored without any callback, and being offline fails fast with
     * NETWORK_NOT_CONNECTED. Otherwise it posts a SearchDataRequestBean and, on success, can
     * record history before passing on the bean, which may be null.
     */
    override fun getWordDetail(dictionaryType: DictTypeEnum, isSaveHistory:Boolean, words: String,isNeedCount:Boolean,switchType:Int?, requestCallback: RequestCallback<WordDetailBean>) {
        if(TextUtils.isEmpty(words))return;
        if (NetworkUtil.networkNotConnected()){
            requestCallback.callbackFail(ErrorCode.NETWORK_NOT_CONNECTED)
            return
        }
        getRequest(HttpRequestMethod.POST, "/api/v1/pub/words/info")
                .setParams(SearchDataRequestBean(dictionaryType.message, words, isNeedCount, switchType))
                .call(object : HttpCallbackImpl<WordDetailBean?>() {
                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        requestCallback.callbackFail(code, httpMsg, msg)
                    }

                    override fun onSuccess(t: WordDetailBean?) {
                        if (isSaveHistory) {
                            // The history text is the server's query field, not the words
                            // argument, so a missing wordsTranslateInfo gives a null words value.
                            saveSearchData(dictionaryType.value, t?.wordsTranslateInfo?.query, t)
                        }
                        requestCallback.callbackSuccess(t)
                    }
                })
    }

    /**
     * Follows the same flow as getWordDetail for Mandarin entries, but has no empty-word or
     * network check, adds the params one by one and takes the history text from
     * wordsTranslateInfo.words.
     */
    override fun getChineseDetails(dictionaryType: DictTypeEnum, isNeedCount: Boolean, words: String, isNeedSaveHistory: Boolean, callback: RequestCallback<ChineseDetailBean>) {
        getRequest(HttpRequestMethod.POST, "/api/v1/pub/words/cn/info")
                .addParams("dictionaryType", dictionaryType.message)
                .addParams("needCount", isNeedCount)
                .addParams("words",words)
                .call(object : HttpCallbackImpl<ChineseDetailBean?>() {
                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        callback.callbackFail(code, httpMsg, msg)
                    }

                    override fun onSuccess(t: ChineseDetailBean?) {
                        if (isNeedSaveHistory) {
                            saveSearchData(dictionaryType.value, t?.wordsTranslateInfo?.words, t)
                        }
                        callback.callbackSuccess(t)
                    }
                })
    }

    /**
     * The dictionary id is part of the path, so an id of "42" posts to .../dictionary/42/words,
     * and the server's string reply is passed through unchanged.
     */
    override fun collectWord(dictionaryType: DictTypeEnum, dictionaryId: String, requestCallback: RequestCallback<String>) {
        getRequest(HttpRequestMethod.POST, "/api/v1/pub/collect/dictionary/" + dictionaryId + "/words")
                .addParams("dictionaryType", dictionaryType.message)
                .call(object : HttpCallbackImpl<String?>() {
                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        requestCallback.callbackFail(code, httpMsg, msg)
                    }

                    override fun onSuccess(t: String?) {
                        requestCallback.callbackSuccess(t)
                    }

                })
    }

    /**
     * The path uses the collect id, while dictionaryId is used only to find the history row to
     * update.
     */
    override fun cancelCollectWord(dictionaryId: String, dictCollectId: String, requestCallback: RequestCallback<String>) {
        getRequest(HttpRequestMethod.PATCH, "/api/v1/pub/cancel/collect/dictionary/" + dictCollectId + "/words")
                .call(object : HttpCallbackImpl<String?>() {
                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        requestCallback.callbackFail(code, httpMsg, msg)
                    }

                    override fun onSuccess(t: String?) {
                        // After the server confirms, the local word book row is removed and the
                        // history entry's wordsBookId is set to an empty string. The caller is
                        // told of success only after both local changes.
                        WordBookDaoImpl.getInstance().deleteByDictCollectId(dictCollectId)
                        updateSearchData(dictionaryId, "")
                        requestCallback.callbackSuccess(t)
                    }

                })
    }

    override fun getWordAssociate(words: String, callback: RequestCallback<AssociateWordBean>) {
        // The type is read once so that the URL and the request body use the same value: Mandarin
        // uses the cn endpoint and every other type uses the general one.
        val dicType = dicType
        val url: String = when(dicType){
            DictTypeEnum.MANDARIN_DICTIONARY -> "/api/v1/pub/words/cn/associate"
            else -> "/api/v1/pub/words/associate"
        }
        getRequest(HttpRequestMethod.POST, url)
                .setParams(AssociateRequestBean(dicType.message, words))
                .call(object : HttpCallbackImpl<AssociateWordBean?>() {
                    override fun onFailure(code: Int, httpMsg: String?, msg: String?) {
                        callback.callbackFail(code, httpMsg, msg)
                    }

                    override fun onSuccess(t: AssociateWordBean?) {
                        callback.callbackSuccess(t)
                    }
                })
    }

    // Chinese–English lookups are kept in the English–Chinese history (WordDetailsPresenter.getDetailData).
    private val historyType get() = if (dicType == DictTypeEnum.CHINESE_ENGLISH_DICTIONARY) DictTypeEnum.ENGLISH_CHINESE_DICTIONARY else dicType

    /**
     * The database read happens on the calling thread before the callback is invoked.
     */
    override fun getHistoryData(callback: RequestCallback<List<SearchHistoryBean>>) {
        val dicType = historyType
        // Covers only the current dictionary type, using readLatest30.
        callback.callbackSuccess(SearchHistoryDaoImpl.getInstance().readLatest30(dicType.value))
    }

    /**
     * Looks up by dictionary id alone, without the type filter used by the other history methods.
     */
    override fun getSingleHistoryData(dictionaryId: String?, callback: RequestCallback<SearchHistoryBean?>) {
        callback.callbackSuccess(SearchHistoryDaoImpl.getInstance().readData(dictionaryId))
    }

    /**
     * Read from UserManager on every access, so a type switch made elsewhere applies on the next
     * call.
     */
    override val dicType: DictTypeEnum get() {
        return UserManager.getInstance().dictType
    }

    /**
     * Falls back to false when the flag has never been written.
     */
    override val haveTipCollect: Boolean get() {
        return MMKVManager.getBoolean("tip_collect_pop", false)
    }

    /**
     * For example, while Chinese–English is active this clears the English–Chinese history, which
     * also holds the Chinese–English lookups.
     */
    override fun clearHistoryData() {
        val dicType = historyType
        SearchHistoryDaoImpl.getInstance().deleteByDictType(dicType.value)
    }

    /**
     * Deletes only the row matching both the mapped type and the id, then reports success with an
     * empty string whether or not a row existed.
     */
    override fun clearSingleHistoryData(dictionaryId: String, callback: RequestCallback<String>) {
        val dicType = historyType
        SearchHistoryDaoImpl.getInstance().deleteByDict(dicType.value,dictionaryId)
        callback.callbackSuccess("")
    }

    /**
     * Rewrites the stored row's wordsBookId inside getSingleHistoryData's callback. When no row
     * exists for the id nothing is saved, and unlike saveSearchData it posts no SearchWordEvent.
     */
    override fun updateSearchData(dictionaryId: String, collectId: String) {
        getSingleHistoryData(dictionaryId,object : RequestCallback<SearchHistoryBean?>(){
            override fun onSuccess(t: SearchHistoryBean?) {
                if (t!=null){
                    t.wordsBookId = collectId
                    SearchHistoryDaoImpl().save(t)
                }
            }
        })
    }
}
