/*
 * Contract for the word-detail page presenter. It covers loading details, either generically with
 * a nullable type string or per language, where the English call takes a DictTypeEnum and an
 * optional switch type. It also covers fetching associated words, collecting and cancelling,
 * loading, deleting and clearing search history, and replacing a stored collect id.
 */
package com.xh.dict.module.detail.presenter

import com.xh.component.base.consts.DictTypeEnum
import com.xh.xhcore.common.base.IBasePresenter

/**
 * 词义页面p
 */
interface IWorkDetailsPre : IBasePresenter {

    /**
     * Takes the dictionary type as a nullable string, unlike getWordDetail, which needs a resolved
     * DictTypeEnum.
     */
    fun getDetailData(
        words: String,
        isNeedCount: Boolean,
        isNeedSaveSearch: Boolean,
        dictionaryType: String?
    )

    /**
     * 词义详情
     */
    fun getWordDetail(
        words: String,
        isSaveHistory: Boolean,
        dictionaryType: DictTypeEnum,
        isNeedCount: Boolean,
        switchType: Int?
    )

    /**
     * 中文词义详情
     */
    fun getChineseDetails(
        dictionaryType: String?,
        isNeedCount: Boolean,
        isNeedSaveSearch: Boolean,
        words: String
    )

    /**
     * 获取查词关联词语
     */
    fun getWordAssociate(words: String)

    /**
     * 收藏
     */
    fun collectWord(dictionaryType: String?)

    /**
     * 取消收藏
     */
    fun cancelCollectWord()

    /**
     * 查词历史数据
     */
    fun initHistoryData()

    /**
     * 查词历史删除
     */
    fun deleteHistoryData(dictionaryId: String)

    /**
     * 查词历史删除所有
     */
    fun cleanHistoryData()

    /**
     * 修改收藏Id
     */
    fun updateCollectId(dictionaryId: String, collectId: String)

    /**
     * Returns a non-null DictTypeEnum even when the string is null, so implementations must choose
     * a value for missing input.
     */
    fun getCurRealType(paramsDicType: String?): DictTypeEnum
}
