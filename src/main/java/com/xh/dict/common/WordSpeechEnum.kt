package com.xh.dict.common

import com.youdao.sdk.app.Language

/**
 * 单词发音类型：英式、美式
 *
 * @param lanType 语音合成的语言类型
 * @param voice   语音合成的发音人，区分英式和美式口音
 */
enum class WordSpeechEnum(val lanType: Language, val voice: String) {
    /**
     * 英式发音
     */
    UK_SPEECH(Language.ENGLISH, "uk"),

    /**
     * 美式发音
     */
    US_SPEECH(Language.ENGLISH, "us")
}
