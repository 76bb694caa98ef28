/*
 * Callback for a look-more click, with a flag for whether the query is a word.
 */
package com.xh.dict.module.detail.listener

interface IClickLookMore {
    fun clickLookMore(queryWord: String, isWord: Boolean)
}
