/*
 * Read-only shape of a detail record: explanation, modified time, dictionary id and word-book id.
 */
package com.xh.dict.module.detail.listener

interface IDetailData {
    val explain:String
    val modifiedTime:Long
    val wordDicId:String
    val wordBookId:String
}
