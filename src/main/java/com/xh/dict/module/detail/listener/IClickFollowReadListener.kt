/*
 * Callback that starts follow-reading one word, carrying US and UK audio and phonetics.
 */
package com.xh.dict.module.detail.listener

/**
 * 点击跟读单个单词
 */
interface IClickFollowReadListener{
    fun clickFollowRead(  queryWord: String, usSpeechUrl: String, ukSpeechUrl: String, dictionaryId:String, usPhonetic: String, ukPhonetic: String)
}
