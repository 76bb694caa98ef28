/*
 * Saves the example sentences as JSON in MMKV and opens the more internet screen, which reads that
 * stored list back.
 */
package com.xh.dict.module.detail.view.impl

import android.content.Context
import com.google.gson.Gson
import com.xh.component.base.manager.MMKVManager
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.detail.bean.WordDetailBean.WordsTranslateInfo.WordExample
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener

/**
 * 例句查看更多监听
 */
class ExampleLookMoreListener(private val examples: List<WordExample>, private val act: Context) : IClickEngLookMoreListener {
    override fun clickEngLookMore(queryWord: String, isWebData: Boolean) {
        val listJson = Gson().toJson(examples)
        // This key is shared with WebLookMoreListener, so the last click decides what
        // MoreInternetActivity reads. That screen picks the element type from a boolean, so the
        // flag given to the route has to describe a list of WordExample items.
        MMKVManager.put("more_internet_key", listJson)
        AppRouterManager.toMoreInternetAct(act, queryWord, isWebData)
    }
}
