/*
 * Plays a voice clip through the shared SPlayer instance, choosing between online streaming and
 * local file playback by inspecting the path. stopPlay halts that same player.
 */
package com.xh.dict.manager

import com.alex.voice.SPlayer
import com.alex.voice.listener.PlayerListener
import com.xh.dict.common.FileUtils
import com.xh.dict.common.wrapper.isUrl

import kotlin.jvm.JvmStatic

/**
 * Description:语音播放管理
 */
object VoicePlayManager {

    private const val TAG = "VoicePlayManager"


    /**
     * 播放语音
     * @param path      播放路径（URL或者本地路径，URL优先）
     * @param listener  播放完成回调
     */
    @JvmStatic
    fun play(path: String?, listener: PlayerListener) {
        // The URL check runs first, so a path that passes it always streams. If path is null, or
        // neither a URL nor an existing file, nothing plays and the listener is never called.
        if (isUrl(path)) {
            printPlayLog("播放路径为url，使用在线播放")
            SPlayer.instance().playByUrl(path, listener)
        } else if (FileUtils.isFileExist(path)) {
            printPlayLog("播放路径为本地文件，使用本地播放")
            SPlayer.instance().playByFile(path, listener)
        }

    }

    /**
     * 停止播放
     */
    @JvmStatic
    fun stopPlay() {
        SPlayer.instance().stop()
    }

    /**
     * Routes play logs through SpeakUrlManager.printLog, the same output SpeechSynthesizerManager
     * uses.
     */
    @JvmStatic
    fun printPlayLog(content: String) {
        SpeakUrlManager.printLog(content)
    }
}
