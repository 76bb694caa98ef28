/*
 * Callback for a word clicked inside a Chinese entry's definitions, with a web-data flag.
 */
package com.xh.dict.module.detail.listener

/**
 * 中文词条为其他词条的释义 中的单词点击事件
 */
interface IClickEngLookMoreListener {
    fun clickEngLookMore(queryWord: String, isWebData: Boolean)
}
