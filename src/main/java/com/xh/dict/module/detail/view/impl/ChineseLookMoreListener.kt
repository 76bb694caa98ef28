/*
 * Saves the Chinese explanation details as JSON in MMKV under a fixed key, then routes to the more
 * Chinese explanation screen, so the list goes through storage while only the word and flag go
 * with the route.
 */
package com.xh.dict.module.detail.view.impl

import com.google.gson.Gson
import com.xh.component.base.manager.MMKVManager
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.detail.bean.ChineseDetailBean.WordsTranslateInfo.WordInfo.Details
import com.xh.dict.module.detail.listener.IClickLookMore

/**
 * 中文释义查看更多监听
 */
class ChineseLookMoreListener(private val details: List<Details>, private val act: WordDetailsAct) : IClickLookMore {
    /**
     * The details are serialized on each click, so the stored copy matches this listener's list
     * when the route opens.
     */
    override fun clickLookMore(queryWord: String, isWord: Boolean) {
        val listJson = Gson().toJson(details)
        MMKVManager.put("more_chinese_explain_key", listJson)
        AppRouterManager.toMoreChineseExplain(act, queryWord, isWord)
    }

}
