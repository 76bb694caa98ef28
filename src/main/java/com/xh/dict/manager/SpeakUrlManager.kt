/*
 * Finds a playable pronunciation address for a word by trying four sources in turn: the UK or US
 * address the caller already holds, the row stored locally under the dictionary id, on-device
 * speech synthesis, and finally a GET request to the server. The shared isRequest flag marks a
 * lookup in progress, and the paths that report a result clear it again. Addresses that come from
 * synthesis or the server are merged into the local store through saveWordSpeakUrl, so a later
 * lookup for the same id can stop at the local step. Every log line goes to a named log file and,
 * when requested, to logcat.
 */
package com.xh.dict.manager

import com.xh.component.base.BaseApplication
import com.xh.component.base.LibBaseRequestModel
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.manager.LogManager
import com.xh.dict.bean.SpeakUrlBean
import com.xh.dict.bean.SpeechResultBean
import com.xh.dict.common.LogUtil
import com.xh.dict.common.WordSpeechEnum
import com.xh.dict.db.SpeakUrlDaoImpl
import com.yzy.http.HttpRequestMethod
import com.yzy.http.impl.HttpCallbackImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 单词音频播放管理类：优先使用传入的地址，其次本地表，最后语音合成或请求服务端
 */
object SpeakUrlManager : LibBaseRequestModel() {
    private const val TAG = "SpeakUrlManager"
    private const val LOG_NAME = "音标音频播放日志"
    /**
     * Set at the start of each lookup; while it is true, onClickPlaySpeak returns at once and
     * never calls that click's callback.
     */
    private var isRequest = false
    /**
     * Because this is false, localSpeechSpeakUrl goes straight to requestSpeakUrl and the
     * synthesis branch does not run.
     */
    private val isSpeechWithLocal = false
    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 milliseconds, which is twelve hours and fits in an Int.
     */
    private const val REQUEST_TIME_INTERVAL = 12 * 60 * 60 * 1000
    private const val REQUEST_LAST_TIME_KEY = "RequestLastTimeKey"

    /**
     * 获取单词音频地址
     */
    @JvmStatic
    fun onClickPlaySpeak(
        dictionaryId: String?,
        words: String?,
        speechEnum: WordSpeechEnum,
        ukSpeech: String?,
        usSpeech: String?,
        callback: RequestCallback<SpeakUrlBean?>?
    ) {
        // A second click while a lookup is pending is dropped silently, so its callback gets
        // neither success nor failure.
        if (isRequest) return

        isRequest = true

        // 直接使用传入的音频地址
        if (speechEnum == WordSpeechEnum.UK_SPEECH && !ukSpeech.isNullOrBlank()) {
            // Both passed addresses are copied and the word is trimmed; this path writes nothing
            // to the local store.
            val speakUrlBean = SpeakUrlBean().apply {
                this.dictionaryId = dictionaryId
                this.words = words?.trim()
                this.ukVoicePath = ukSpeech
                this.usVoicePath = usSpeech
            }
            printLog("从列表中获取【英式】音频地址成功，SpeakUrlBean：$speakUrlBean")
            callback?.callbackSuccess(speakUrlBean)
            isRequest = false
            return
        }

        if (speechEnum == WordSpeechEnum.US_SPEECH && !usSpeech.isNullOrBlank()) {
            val speakUrlBean = SpeakUrlBean().apply {
                this.dictionaryId = dictionaryId
                this.words = words?.trim()
                this.ukVoicePath = ukSpeech
                this.usVoicePath = usSpeech
            }
            printLog("从列表中获取【美式】音频地址成功，SpeakUrlBean：$speakUrlBean")
            callback?.callbackSuccess(speakUrlBean)
            isRequest = false
            return
        }

        // Runs on Main so the local-store callbacks arrive on the main thread, while
        // getWordSpeakUrl moves the database read to IO. Each click creates a new scope that
        // nothing cancels.
        CoroutineScope(Dispatchers.Main).launch {
            var isRequestSpeakUrl = false
            val speakUrlBean = getWordSpeakUrl(dictionaryId)
            if (speakUrlBean != null) {
                if (speechEnum == WordSpeechEnum.UK_SPEECH) {
                    if (!speakUrlBean.getUkVoicePath().isNullOrBlank()) {
                        printLog("从本地表中获取【英式】音频地址成功，SpeakUrlBean：$speakUrlBean")
                        callback?.callbackSuccess(speakUrlBean)
                        isRequest = false
                        return@launch
                    }
                    // A stored row exists but lacks the requested accent, so the lookup falls
                    // through to synthesis or the server.
                    isRequestSpeakUrl = true
                }

                if (speechEnum == WordSpeechEnum.US_SPEECH) {
                    if (!speakUrlBean.getUsVoicePath().isNullOrBlank()) {
                        printLog("从本地表中获取【美式】音频地址成功，SpeakUrlBean：$speakUrlBean")
                        callback?.callbackSuccess(speakUrlBean)
                        isRequest = false
                        return@launch
                    }
                    isRequestSpeakUrl = true
                }
            } else {
                isRequestSpeakUrl = true
            }

            // Example: UK is requested and the stored row has only usVoicePath, so
            // isRequestSpeakUrl becomes true and localSpeechSpeakUrl runs.
            if (isRequestSpeakUrl) localSpeechSpeakUrl(dictionaryId, words, speechEnum, callback)
        }
    }

    /**
     * 获取本地单词音频信息
     */
    private suspend fun getWordSpeakUrl(dictionaryId: String?): SpeakUrlBean? {
        // The caller suspends while the read runs on IO, which keeps the database off the main
        // thread.
        return withContext(Dispatchers.IO) {
            SpeakUrlDaoImpl.getInstance().readData(dictionaryId)
        }
    }

    /**
     * 保存单词音频地址，新地址为空时沿用已存储的值
     */
    private fun saveWordSpeakUrl(dictionaryId: String?, words: String?, speakUrlBean: SpeakUrlBean?) {
        // Nothing is stored unless both the id and the word text are present, because the row is
        // looked up by dictionaryId.
        if (dictionaryId.isNullOrBlank() || words.isNullOrBlank()) return
        // The save runs in the background, and callers invoke their callback without waiting for
        // it. A lookup that follows immediately may not see the new row yet.
        CoroutineScope(Dispatchers.IO).launch {
            var saveBean = getWordSpeakUrl(dictionaryId)
            if (saveBean == null) saveBean = SpeakUrlBean()
            val ukSpeech = speakUrlBean?.getUkSpeech()
            val ukSpeechFilePath = speakUrlBean?.getUkSpeechFilePath()
            val usSpeech = speakUrlBean?.getUsSpeech()
            val usSpeechFilePath = speakUrlBean?.getUsSpeechFilePath()
            saveBean.setDictionaryId(dictionaryId)
            saveBean.setWords(words)
            // A blank new value keeps the stored one. Example: stored UK "a" and US "b", then new
            // UK "c" with a blank US, saves UK "c" and US "b". A null speakUrlBean rewrites only
            // the id and the word.
            saveBean.setUkSpeech(if (ukSpeech.isNullOrBlank()) saveBean.getUkSpeech() else ukSpeech)
            saveBean.setUkSpeechFilePath(if (ukSpeechFilePath.isNullOrBlank()) saveBean.getUkSpeechFilePath() else ukSpeechFilePath)
            saveBean.setUsSpeech(if (usSpeech.isNullOrBlank()) saveBean.getUsSpeech() else usSpeech)
            saveBean.setUsSpeechFilePath(if (usSpeechFilePath.isNullOrBlank()) saveBean.getUsSpeechFilePath() else usSpeechFilePath)
            SpeakUrlDaoImpl.getInstance().save(saveBean)
        }
    }

    /**
     * 通过本地语音引擎合成音频，未启用或失败时请求服务端
     */
    @JvmStatic
    private fun localSpeechSpeakUrl(
        dictionaryId: String?,
        words: String?,
        speechEnum: WordSpeechEnum,
        listener: RequestCallback<SpeakUrlBean?>?
    ) {
        // Blank text fails at once through the listener and clears the flag, so later clicks work
        // again.
        if (words.isNullOrBlank()) {
            listener?.callbackFail("需要语音合成内容为空！")
            isRequest = false
            return
        }

        if (!isSpeechWithLocal) {
            // 不使用本地语音引擎，直接请求
            requestSpeakUrl(dictionaryId, words, listener)
        } else {
            SpeechSynthesizerManager.speechVoice(
                words,
                speechEnum,
                object : RequestCallback<SpeechResultBean>() {
                    protected override fun onSuccess(t: SpeechResultBean?) {
                        // A synthesis result is used only when it has both an address and a file
                        // path; otherwise the server is asked instead.
                        if (t == null || t.speechUrl.isNullOrBlank() || t.speechFilePath.isNullOrBlank()) {
                            requestSpeakUrl(dictionaryId, words, listener)
                            return
                        }

                        val speakUrlBean = SpeakUrlBean().apply {
                            setDictionaryId(dictionaryId)
                            // The word text from the synthesis result is preferred; the trimmed
                            // input is used only when the result's text is blank.
                            setWords(if (t.words.isNullOrBlank()) words.trim() else t.words)
                            val speechUrl = t.speechUrl
                            val speechFilePath = t.speechFilePath
                            // The accent comes from the result's speechEnum, not the requested
                            // one. Any other value leaves both address pairs empty.
                            when (t.speechEnum) {
                                WordSpeechEnum.UK_SPEECH -> {
                                    setUkSpeech(speechUrl)
                                    setUkSpeechFilePath(speechFilePath)
                                }
                                WordSpeechEnum.US_SPEECH -> {
                                    setUsSpeech(speechUrl)
                                    setUsSpeechFilePath(speechFilePath)
                                }
                                else -> {}
                            }
                        }

                        // The save starts before the listener is told, but it finishes on IO at
                        // some later point.
                        uploadFile(dictionaryId, words, speechEnum, speakUrlBean)
                        listener?.callbackSuccess(speakUrlBean)
                        isRequest = false
                    }

                    // Any synthesis failure falls back to the server request, which is what clears
                    // isRequest on this path.
                    protected override fun onFail(resultCode: Int, result: String?, desc: String?, eCode: String?) {
                        requestSpeakUrl(dictionaryId, words, listener)
                    }
                })
        }
    }

    /**
     * 保存合成的语音地址
     */
    @JvmStatic
    private fun uploadFile(dictionaryId: String?, words: String?, speechEnum: WordSpeechEnum?, speakUrlBean: SpeakUrlBean?) {
        // Storing happens only in the local table, through the merge rules of saveWordSpeakUrl.
        saveWordSpeakUrl(dictionaryId, words, speakUrlBean)
    }

    /**
     * 请求服务端音频地址
     */
    @JvmStatic
    private fun requestSpeakUrl(
        dictionaryId: String?,
        words: String?,
        listener: RequestCallback<SpeakUrlBean?>?
    ) {
        // 检测当前网络情况
        if (BaseApplication.getApplication().isNetworkNotConnected) {
            // When offline, no request is sent; the listener fails with a message and the flag is
            // cleared.
            printLog("获取音频地址网络未连接，dictionaryId：$dictionaryId, words：$words")
            listener?.callbackFail("网络未连接")
            isRequest = false
            return
        }

        // The server gets the untrimmed word text only; dictionaryId is not sent and serves only
        // as the key for the local save.
        getRequest(HttpRequestMethod.GET, "/api/v1/pub/words/en/speak")
            .addParams("words", words)
            .call<SpeakUrlBean>(object : HttpCallbackImpl<SpeakUrlBean?>() {
                override fun onSuccess(result: SpeakUrlBean?) {
                    printLog("获取音频地址成功，dictionaryId：$dictionaryId, words：$words, SpeakUrlBean：$result")
                    // The result is saved under the caller's dictionaryId before the listener sees
                    // it. A null result still rewrites the row's id and word while keeping the
                    // stored addresses.
                    saveWordSpeakUrl(dictionaryId, words, result)
                    listener?.callbackSuccess(result)
                    isRequest = false
                }

                override fun onFailure(errorCode: Int, httpMsg: String?, msg: String?) {
                    printLog("获取音频地址失败，code：$errorCode, msg：$msg, httpMsg：$httpMsg", true)
                    listener?.callbackFail(errorCode, msg, httpMsg, "获取音频地址失败")
                    isRequest = false
                }
            })
    }

    /**
     * 打印日志
     */
    @JvmStatic
    fun printLog(content: String, isLogcat: Boolean = true) {
        // The file log is always written; logcat output depends on isLogcat, which defaults to
        // true.
        if (isLogcat) LogUtil.i(TAG, content)
        LogManager.getInstance().write(LOG_NAME, content)
    }
}
