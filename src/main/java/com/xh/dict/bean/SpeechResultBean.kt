/*
 * Immutable holder pairing a word with its speech type and an optional local file path and remote
 * url.
 */
package com.xh.dict.bean

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.dict.common.WordSpeechEnum

/**
 * 语音需要的url，文件等信息
 */
data class SpeechResultBean(val words: String?, val speechEnum: WordSpeechEnum,
                            val speechFilePath: String?, val speechUrl: String?) {
    init {
        AppMethodBeat.i(113)
        AppMethodBeat.o(113)
    }
}
