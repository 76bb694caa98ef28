package com.xh.dict.module.wordbook.model

import com.xh.component.base.callback.RequestCallback
import com.xh.dict.module.wordbook.bean.WordBookBean

/**
 * Word book data source. Lists arrive through RequestCallback, while counts, server time and the
 * saved sort type are returned directly.
 */
interface IWordBookModel {
    /**
     * 获取生词本数据
     */
    fun getWordBookData(pageIndex: Int, sortType: Int, dictType: Int, callback: RequestCallback<MutableList<WordBookBean>>)

    /**
     * 静默刷新数据
     */
    fun silentRefresh(totalCount: Int, sortType: Int, dictType: Int, callback: RequestCallback<MutableList<WordBookBean>>)

    /**
     * 获取词典单词总数
     * @param dictType 词典类型
     */
    fun getWordNumByDict(dictType: Int): Long

    /**
     * 获取某个时间段内增加的单词数量
     * @param dictType 词典类型
     * @param timeType 时间段类型
     */
    fun getNumByTimeFrame(dictType: Int, timeType: Int): Long

    /**
     *  获取服务器当前时间
     */
    fun getCurrentTime(): Long

    /**
     * 保存当前选择类型
     * @param sortType 排序类型
     */
    fun saveCurrentSortType(sortType: Int)

    /**
     *  获取上次选择类型
     */
    fun getLastSortType(): Int

    /**
     * 保存当前选择词典类型
     * @param dictType 词典类型
     */
    fun saveCurrentDictType(dictType: Int)

    /**
     *  获取上次选择词典类型
     */
    fun getLastDictType(): Int
}
