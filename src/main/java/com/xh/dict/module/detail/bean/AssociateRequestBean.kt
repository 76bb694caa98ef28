/*
 * Request payload that holds a dictionary type and the typed words.
 */
package com.xh.dict.module.detail.bean

data class AssociateRequestBean(
    var dictionaryType: String,
    var words: String
)
