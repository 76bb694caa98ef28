/*
 * Request payload for a word search: dictionary type, query words, a needCount flag, and a switch
 * type that defaults to null.
 */
package com.xh.dict.module.detail.bean

data class SearchDataRequestBean(
    var dictionaryType: String,
    var words: String,
    val needCount: Boolean,
    var switchType: Int? = null
)
