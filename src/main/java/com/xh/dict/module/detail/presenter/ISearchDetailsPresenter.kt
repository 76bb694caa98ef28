/*
 * Contract for a search-detail presenter: look up English or Chinese words by text, collect a word
 * by dictionary type and id, and cancel a collection by word-book id and dictionary id.
 */
package com.xh.dict.module.detail.presenter

import com.xh.component.base.consts.DictTypeEnum
import com.xh.xhcore.common.base.IBasePresenter

interface ISearchDetailsPresenter : IBasePresenter {
    /**
     * 增加查词，获取词语详情
     */
    fun searchEnglishWord(tempWords: String)

    /**
     * 中文查词
     */
    fun searchChineseWord(tempWords: String)

    /**
     * 收藏单词
     */
    fun collectWord(dictTypeEnum: DictTypeEnum, dictionaryId: String)

    /**
     * 取消收藏
     */
    fun cancelCollectWord(wordBookId: String, dictionaryId: String)
}
