/*
 * Callback that passes on the text of another word form the user clicked.
 */
package com.xh.dict.module.detail.listener

/**
 * 点击词条的回调
 */
interface IClickFormWordListener {
    fun clickOtherFormWord(words: String)
}
