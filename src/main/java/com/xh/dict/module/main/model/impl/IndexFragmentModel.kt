/*
 * Implements the history operations directly on the SearchHistoryDaoImpl singleton, keyed by the
 * dictionary type's value. Each call runs synchronously on the calling thread and reports success
 * as soon as the DAO returns.
 */
package com.xh.dict.module.main.model.impl

import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.consts.DictTypeEnum
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.db.SearchHistoryDaoImpl
import com.xh.dict.module.main.model.IIndexFragmentModel

class IndexFragmentModel : IIndexFragmentModel {
    override fun getHistoryData(
        dictType: DictTypeEnum,
        callback: RequestCallback<List<SearchHistoryBean>>
    ) {
        // There is no failure path: an exception from the DAO propagates to the caller instead of
        // reaching the callback.
        callback.callbackSuccess(
            SearchHistoryDaoImpl.getInstance().readLatest30(dictType.value)
        )
    }

    override fun onCleanHistoryData(
        dictType: DictTypeEnum,
        callback: RequestCallback<String>
    ) {
        SearchHistoryDaoImpl.getInstance().deleteByDictType(dictType.value)
        callback.callbackSuccess("")
    }

    override fun deleteHistoryItem(
        bean: SearchHistoryBean?,
        dictType: DictTypeEnum,
        callback: RequestCallback<String>
    ) {
        // A null bean passes a null id straight to the DAO.
        SearchHistoryDaoImpl.getInstance()
            .deleteByDict(dictType.value, bean?.dictionaryId)
        callback.callbackSuccess("")
    }
}
