package com.xh.dict.module.detail.listener

/**
 * dicType and isWordCollected are nullable, so callers must handle null.
 */
interface ISearchData {
    fun searchKey():String
    fun explainWord():String
    val wordDictionaryId:String
    val dicType:Int?
    val isWordCollected:Boolean?
}
