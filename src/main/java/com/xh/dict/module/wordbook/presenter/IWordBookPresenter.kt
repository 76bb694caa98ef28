/*
 * Declares the word book presenter's operations: initial and paged loading, silent refresh,
 * deleting entries, switching expansion, sort and dictionary filters, and looking up sticky
 * headers.
 */
package com.xh.dict.module.wordbook.presenter

import com.xh.dict.module.wordbook.bean.WordBookBean
import com.xh.dict.module.wordbook.bean.WordBookTitleBean

interface IWordBookPresenter {

    fun initData()
    fun loadData(isRefresh: Boolean)
    fun silentRefresh()//静默刷新


    fun deleteWords(wordBookBean: WordBookBean)

    fun changeExpand(timeFrameType: Int)
    fun changeSortType(sortType: Int)
    fun changeDictType(dictType: Int)

    fun getStickHeaderByType(titleTypeCode: Int): WordBookTitleBean?
}
