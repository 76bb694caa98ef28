/*
 * Forwards search-history requests for a dictionary type to IndexFragmentModel and turns each
 * asynchronous callback into a view update. A load hands the list to the view, a clear-all calls
 * showCleanCompleteList, and a single delete reports the adapter position back so the view can
 * remove that row. Every failure shows the HTTP message as a toast. All view calls go through
 * mView?., so a result that arrives after the view is gone is dropped.
 */
package com.xh.dict.module.main.presenter.impl

import com.xh.component.base.baseview.BasePresenter
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.module.main.model.impl.IndexFragmentModel
import com.xh.dict.module.main.presenter.IIndexFragmentPresenter
import com.xh.dict.module.main.ui.IIndexFragmentView

open class IndexFragmentPresenter : BasePresenter<IIndexFragmentView>(), IIndexFragmentPresenter {

    private val model = IndexFragmentModel()
    /**
     * This is the backing field for dictType, and it starts as ENGLISH_CHINESE_DICTIONARY. The
     * three history methods below use their own dictType argument, not this stored value.
     */
    private var dictTypeEnum = DictTypeEnum.ENGLISH_CHINESE_DICTIONARY

    override var dictType: DictTypeEnum
        get() {
            return dictTypeEnum
        }
        set(dictType) {
            this.dictTypeEnum = dictType
        }

    /**
     * 初始化历史搜索记录
     * @param dictType 当前页面的模式
     */
    override fun initHistoryData(dictType: DictTypeEnum) {
        // The result arrives through the callback, and a null list is passed on to the view
        // unchanged.
        model.getHistoryData(dictType, object : RequestCallback<List<SearchHistoryBean>>() {
            override fun onSuccess(bean: List<SearchHistoryBean>?) {
                mView?.setHistoryData(bean)
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }

    /**
     * 删除历史记录
     * @param dictType 当前页面的模式
     */
    override fun cleanHistoryData(dictType: DictTypeEnum) {
        model.onCleanHistoryData(dictType, object : RequestCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.showCleanCompleteList()
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }

    /**
     * 删除历史记录
     * @param dictType 当前页面的模式
     * @param adapterPosition 要删除的对应的历史记录坐标
     */
    override fun deleteHistoryItem(dictType: DictTypeEnum, adapterPosition: Int, bean: SearchHistoryBean?) {

        // adapterPosition is not sent to the model. The callback captures it so the success path
        // can tell the view which row to drop. On failure only a toast appears, so the row stays
        // in place.
        model.deleteHistoryItem(bean, dictType, object : RequestCallback<String>() {
            override fun onSuccess(t: String?) {
                mView?.deleteItemComplete(adapterPosition)
            }

            override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                mView?.showToast(httpMsg)
            }
        })
    }
}
