/*
 * Word-detail screen contract: takes history or search results, nullable English or Chinese detail
 * beans with a collect-tip flag, dictionary and word-book ids, collected state, the collect tip
 * and a network-failure signal.
 */
package com.xh.dict.module.detail.view

import com.xh.component.base.baseview.IBaseActView
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.ISearchData

/**
 * 搜索详情的view
 */
interface IWordDetailsView  : IBaseActView{

    fun setHistoryData(t: List<ISearchData>?, isHistory: Boolean)
    fun setDetailData(wordDetailsBean: WordDetailBean?, isHaveTipCollect: Boolean)
    fun setChineseDetail(chineseDetailBean: ChineseDetailBean?, isHaveTipCollect: Boolean)
    fun updateAssociateState(dictionaryId: String,wordBookId: String)
    fun setCollected(isCollected: Boolean)
    fun showCollectTip()
    fun setNetworkFail()
}
