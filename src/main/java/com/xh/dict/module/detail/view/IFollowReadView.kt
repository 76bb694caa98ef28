/*
 * Follow-read screen contract: shows the word with its US and UK audio and phonetics, and a score.
 */
package com.xh.dict.module.detail.view

import com.xh.component.base.baseview.IBaseActView

/**
 * 跟读界面-view
 */
interface IFollowReadView  : IBaseActView{

    fun setWord(text: String,usSpeechUrl: String,ukSpeechUrl: String, usPhonetic: String, ukPhonetic: String)
    fun setScore(text: String)




}
