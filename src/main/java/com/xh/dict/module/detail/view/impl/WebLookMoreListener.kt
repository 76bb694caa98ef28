/*
 * Saves the web explanations as JSON in MMKV and opens the more internet screen, which reads that
 * stored list back.
 */
package com.xh.dict.module.detail.view.impl

import android.content.Context
import com.google.gson.Gson
import com.xh.component.base.manager.MMKVManager
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.detail.bean.WordDetailBean.WordsTranslateInfo.Web
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener

/**
 * 网络释义查看更多监听
 */
class WebLookMoreListener(private val webs: List<Web>, private val act: Context) : IClickEngLookMoreListener {
    override fun clickEngLookMore(queryWord: String, isWebData: Boolean) {
        val listJson = Gson().toJson(webs)
        // This is the same key ExampleLookMoreListener writes, so the last click wins. The route's
        // flag has to mark this list as web data so it is parsed as Web items.
        MMKVManager.put("more_internet_key", listJson)
        AppRouterManager.toMoreInternetAct(act, queryWord, isWebData)
    }
}
