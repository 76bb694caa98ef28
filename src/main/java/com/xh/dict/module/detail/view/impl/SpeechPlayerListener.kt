/*
 * Plays a word's pronunciation and ties the speaker icon's animation to it. When loading succeeds,
 * the icon's background starts playing if it is an AnimationDrawable, along with the audio. On
 * completion or error, the activity's stopAnim is called.
 */
package com.xh.dict.module.detail.view.impl

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import com.alex.voice.listener.PlayerListener
import com.alex.voice.player.SMediaPlayer
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.manager.VoicePlayManager

class SpeechPlayerListener(
    private val view: ImageView,
    private val act: WordDetailsAct,
    private val speechUrl: String
) : PlayerListener {
    override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
        if (view.background is AnimationDrawable){
            (view.background as AnimationDrawable).start()
        }
        mediaPlayer.start()
    }

    override fun Loading(mediaPlayer: SMediaPlayer, i: Int) {

    }

    override fun onCompletion(mediaPlayer: SMediaPlayer) {
        act.stopAnim()
    }

    /**
     * On error, the audio URL and message are logged, the animation is stopped and a short toast
     * is shown.
     */
    override fun onError(e: Exception) {
        e.printStackTrace()
        VoicePlayManager.printPlayLog("音频播放失败，文件：$speechUrl\r\nException==>${e.message}")
        act.stopAnim()
        showToastShort("音频播放失败")
    }

}
