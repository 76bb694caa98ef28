/*
 * Accessors for search data; every value, including the type and the collected flag, may be null.
 */
package com.xh.dict.module.detail.listener

interface ISearchData {
    fun searchKey():String?
    fun explainWord():String?
    fun getWordDictionaryId():String?
    fun getDicType():Int?
    fun isWordCollected():Boolean?
}
