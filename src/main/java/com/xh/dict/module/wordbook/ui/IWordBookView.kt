/*
 * Declares the callbacks a word book screen implements so its presenter can drive refresh state,
 * empty views, list data with optional sticky headers, word totals and filter labels.
 */
package com.xh.dict.module.wordbook.ui

import com.xh.component.base.baseview.IBaseActView
import com.xh.dict.module.wordbook.bean.ItemEntity

interface IWordBookView : IBaseActView {

    fun startRefresh()
    fun stopRefreshAndLoad(hasLoadMore: Boolean)
    fun showEmptyData(emptyType: Int)
    fun setListData(data: List<ItemEntity>?, isStickHeader: Boolean, isRefresh: Boolean)
    fun showWordTotalNum(num: Long)

    fun replaceData(data: List<ItemEntity>?, isRefresh: Boolean)

    fun showDictNameByType(name: String)
    fun showSortNameByType(name: String)
}
