package com.xh.dict.module.detail.listener

import android.widget.ImageView

/**
 *   初始化 收藏单词回调
 */
interface IClickCollectListener{
    /**
     * 取消 或者收藏 请求单词回调
     *
     * @param view 点击 图片
     * @param dictionaryId  单词id
     * @param wordBookId 收藏的id
     */
    fun clickCollect(view: ImageView, dictionaryId: String, wordBookId: String)
}
