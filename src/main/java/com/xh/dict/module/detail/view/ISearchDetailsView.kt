/*
 * Search-detail screen contract: receives an English or Chinese detail bean, either of which may
 * be null, an empty-state code and the collected flag.
 */
package com.xh.dict.module.detail.view

import com.xh.component.base.baseview.IBaseActView
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.WordDetailBean

/**
 * 搜索详情-view
 */
interface ISearchDetailsView  : IBaseActView{

    fun setDetailData(wordDetailsBean: WordDetailBean?)

    fun setChineseDetailBean(chineseDetailBean: ChineseDetailBean?)

    fun showEmptyView(state: Int)

    fun setCollected(isSelect: Boolean)

}
