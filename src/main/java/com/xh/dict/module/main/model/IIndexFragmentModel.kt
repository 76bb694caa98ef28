/*
 * Declares the search-history operations for one dictionary type: reading entries, clearing them
 * all, and deleting a single entry, each reporting its outcome through a RequestCallback instead
 * of a return value.
 */
package com.xh.dict.module.main.model

import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.bean.SearchHistoryBean

interface IIndexFragmentModel {
    /**
     * 获取历史记录
     */
    fun getHistoryData(
        dictType: DictTypeEnum,
        callback: RequestCallback<List<SearchHistoryBean>>
    )

    /**
     * 清空历史记录
     */
    fun onCleanHistoryData(
        dictType: DictTypeEnum,
        callback: RequestCallback<String>
    )

    /**
     * 删除历史记录的某项
     */
    fun deleteHistoryItem(
        bean: SearchHistoryBean?,
        dictType: DictTypeEnum,
        callback: RequestCallback<String>
    )
}
