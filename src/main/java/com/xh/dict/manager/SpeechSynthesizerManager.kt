/*
 * Turns text into speech through the Youdao online synthesizer, caching the audio in mp3 format
 * under the dictionary's voice directory. It hands back both the local file path and the server
 * URL. initSpeech registers the app with YouDaoApplication, and speechVoice then builds fresh
 * parameters on each call and reports through an optional RequestCallback. A single isSynthesizing
 * flag shared by all calls allows only one request to run at a time; both the success listener and
 * the error listener clear it.
 */
package com.xh.dict.manager

import android.content.Context

import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.FileManager
import com.xh.dict.bean.SpeechResultBean
import com.xh.dict.common.WordSpeechEnum
import com.youdao.sdk.app.YouDaoApplication
import com.youdao.speechsynthesizer.online.TTSErrorCode
import com.youdao.speechsynthesizer.online.TTSResult
import com.youdao.speechsynthesizer.online.YoudaoSpeechSynthesizer
import com.youdao.speechsynthesizer.online.YoudaoSpeechSynthesizerListener
import com.youdao.speechsynthesizer.online.YoudaoSpeechSynthesizerParameters

import kotlin.jvm.JvmStatic

/**
 * Description: 语音合成类
 */
object SpeechSynthesizerManager {

    private const val TAG = "SpeechSynthesizerManager"

    /**
     * Set before a request starts and cleared in onResult or onError. While it is true,
     * speechVoice returns at once and that caller's callback is never invoked.
     */
    private var isSynthesizing = false

    /**
     * 初始化语音合成器
     */
    @JvmStatic
    fun initSpeech(context: Context) {
        //初始化YouDaoApplication，传入有道语音合成的应用Id
        YouDaoApplication.init(context, "YOUDAO_APP_ID");
    }

    /**
     * 语音合成
     *
     * @param words      合成声音的文本
     * @param speechEnum 合成声音类型 UK 英式 US 美式
     * @param callback   回调
     */
    @JvmStatic
    fun speechVoice(words: String, speechEnum: WordSpeechEnum, callback: RequestCallback<SpeechResultBean>?) {
        if (isSynthesizing) {
            return
        }
        isSynthesizing = true
        // The cache file name is an accent prefix joined to the text. For example, UK_SPEECH with
        // "apple" gives uk_apple, so the two accents of one word are cached under different names.
        val speechId = when (speechEnum) {
            WordSpeechEnum.UK_SPEECH -> "uk_$words"
            WordSpeechEnum.US_SPEECH -> "us_$words"
        }
        val parameters = YoudaoSpeechSynthesizerParameters.Builder()
                .source("xhDict")                   //应用名称
                .timeout(12000)                     //超时时间设置
                .lanType(speechEnum.lanType.code)        //语言类型
                .voice(speechEnum.voice)                 //采样率
                .speed(1.0f)                        //控制语速
                .volume(1.0f)                       //控制音量
                .filePath(FileManager.getDictVoicePath())   //设置缓存文件存放路径
                .fileName(speechId)                 //设置缓存文件名称
                .format("mp3")                      //设置缓存文件格式
                .build()
        // The synthesizer is obtained from this call's parameters; the listener below receives the
        // outcome, and "requestId" is passed as the request tag.
        val ttsSynthesizer = YoudaoSpeechSynthesizer.getInstance(parameters)
        ttsSynthesizer.synthesizeAndCache(words, object : YoudaoSpeechSynthesizerListener {
            override fun onResult(ttsResult: TTSResult?, input: String?, seq: Int, requestid: String?) {
                val speechFilePath = ttsResult?.speechFilePath          //文件本地路径
                val speechUrl = ttsResult?.speechUrl                    //文件在有道服务器上的 URL
                printLog("语音合成成功：input = ${ttsResult?.input}\r\n" +
                        "speechFilePath：$speechFilePath\r\n" +
                        "speechUrl：$speechUrl")
                val result = SpeechResultBean(words, speechEnum, speechFilePath, speechUrl)
                // The flag is cleared only after the callback returns, so a speechVoice call made
                // from inside callbackSuccess is still dropped.
                callback?.callbackSuccess(result)
                isSynthesizing = false
            }

            override fun onError(ttsError: TTSErrorCode?, input: String?, seq: Int, requestid: String?) {
                val errorMessage = "语音合成失败，code：${ttsError?.code}"
                printLog("语音合成失败：input = $input，Error：code：${ttsError?.code}，message：${ttsError?.toString()}")
                // When ttsError is null, the plain failure text is sent instead of the message
                // carrying a code.
                callback?.callbackFail(ttsError?.let { errorMessage } ?: "语音合成失败")
                // Cleared after callbackFail as well, so a retry started inside that callback is
                // ignored.
                isSynthesizing = false
            }
        }, "requestId")
    }

    @JvmStatic
    private fun printLog(content: String) {
        SpeakUrlManager.printLog(content)
    }
}
