/*
 * View callbacks for a search-history list: load it, replace its rows, confirm and report a full
 * clear, and report one row deleted by position.
 */
package com.xh.dict.module.main.ui

import com.xh.component.base.baseview.IBaseActView
import com.xh.dict.bean.SearchHistoryBean

interface IIndexFragmentView:IBaseActView {

    fun loadData()

    fun setHistoryData(historyData: List<SearchHistoryBean>?)

    fun showCleanConfirmDialog()

    fun showCleanCompleteList()

    fun deleteItemComplete(adapterPosition:Int)
}
