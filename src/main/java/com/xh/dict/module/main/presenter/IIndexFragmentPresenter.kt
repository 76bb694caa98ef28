/*
 * Presenter contract that holds a dictionary type and loads, clears or deletes one search-history
 * entry for a given dictionary type.
 */
package com.xh.dict.module.main.presenter

import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.bean.SearchHistoryBean

interface IIndexFragmentPresenter {

    var dictType: DictTypeEnum

    fun initHistoryData(dictType: DictTypeEnum)

    fun cleanHistoryData(dictType: DictTypeEnum)

    fun deleteHistoryItem(dictType: DictTypeEnum, adapterPosition: Int, bean: SearchHistoryBean?)
}
