/*
 * Declares the data operations behind the word detail screen: fetching English and Chinese entry
 * details and associated words, collecting and uncollecting entries, and reading or clearing
 * search history. Results come back asynchronously through RequestCallback rather than as return
 * values, so callers must handle each response inside its callback. Collect ids link the collect
 * calls with updateSearchData, which takes both a dictionary id and a collect id.
 */
package com.xh.dict.module.detail.model

import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.module.detail.bean.AssociateWordBean
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.WordDetailBean

interface IWorkDetailsModel {

    /**
     * Nullable, so callers must handle an unset dictionary type.
     */
    val dicType: DictTypeEnum?
    val haveTipCollect : Boolean

    /**
     * 获取单词详细信息
     */
    fun getWordDetail(
        dictionaryType: DictTypeEnum,
        isSaveHistory: Boolean,         //是否保存搜索历史
        words: String,
        isNeedCount: Boolean,
        switchType: Int?,
        requestCallback: RequestCallback<WordDetailBean>
    )

    /**
     * 获取中文单词详细信息
     */
    fun getChineseDetails(
        dictionaryType: DictTypeEnum,
        isNeedCount: Boolean,
        words: String,
        isNeedSaveHistory: Boolean,
        callback: RequestCallback<ChineseDetailBean>
    )

    /**
     * 获取词条联想信息
     */
    fun getWordAssociate(
        words: String,
        callback: RequestCallback<AssociateWordBean>
    )

    /**
     * 收藏单词
     */
    fun collectWord(dictionaryType: DictTypeEnum, dictionaryId: String, requestCallback: RequestCallback<String>)

    /**
     * 取消收藏
     */
    fun cancelCollectWord(dictionaryId: String, dictCollectId: String, requestCallback: RequestCallback<String>)

    /**
     * 更新搜索历史信息
     */
    fun updateSearchData(dictionaryId: String, collectId: String)

    /**
     * The current dictionary's 30 latest history entries.
     */
    fun getHistoryData(callback: RequestCallback<List<SearchHistoryBean>>)
    fun clearHistoryData()
    /**
     * Takes a nullable dictionary id and may deliver a null history entry.
     */
    fun getSingleHistoryData(dictionaryId: String?, callback: RequestCallback<SearchHistoryBean?>)
    fun clearSingleHistoryData(dictionaryId: String, callback: RequestCallback<String>)


}
