/*
 * Handles the clicks raised inside a detail page. Follow-read, other-form and look-more clicks
 * become route calls that carry this helper's context, page code and param type. Phonetic clicks
 * play audio through VoicePlayManager. Speech playback keeps the last tapped ImageView, so the
 * animation on its background can start once the audio loads. That animation is reset on
 * completion, on error, on a new tap or by stopPlay, which also stops the player.
 */
package com.xh.dict.module.detail.view.impl

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView

import com.alex.voice.listener.PlayerListener
import com.alex.voice.player.SMediaPlayer
import com.xh.dict.R
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.manager.VoicePlayManager
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener
import com.xh.dict.module.detail.listener.IClickFollowReadListener
import com.xh.dict.module.detail.listener.IClickFormWordListener
import com.xh.dict.module.detail.listener.IClickLookMore
import com.xh.dict.module.detail.listener.IClickPhoneticsListener

class DetailHelper(private val context: Context,
                   private val pageCode: Int,
                   private val paramType: String?) :
    IClickFollowReadListener,
    IClickFormWordListener,
    IClickPhoneticsListener, IClickLookMore,IClickEngLookMoreListener {
    override fun clickFollowRead(queryWord: String,usSpeechUrl: String,ukSpeechUrl: String,dictionaryId: String, usPhonetic: String, ukPhonetic: String) {
        AppRouterManager.toFollowReadAct(context,queryWord,usSpeechUrl,ukSpeechUrl,dictionaryId, usPhonetic, ukPhonetic)
    }

    override fun clickOtherFormWord(words: String) {
        AppRouterManager.toKeyWordDetailAct(context,words,pageCode,paramType)
    }

    /**
     * The speaker icon that is currently animating; it is replaced on each speech tap and reset by
     * stopAnim.
     */
    private var view : ImageView? = null
    override fun onCallbackSpeech(speechUrl: String, view: ImageView?) {
        // Resets the previous icon first, so it stops animating even when the new view is null and
        // nothing is played.
        stopAnim()
        if (view == null) return
        this.view = view
        VoicePlayManager.play(speechUrl, object : PlayerListener {
            override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                // The animation starts only after the audio has loaded, and only if the icon's
                // background is an AnimationDrawable.
                val drawable = view.background
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
                mediaPlayer.start()
            }
            override fun Loading(mediaPlayer: SMediaPlayer, progress: Int) {

            }
            override fun onCompletion(mediaPlayer: SMediaPlayer) {
                stopAnim()
            }
            override fun onError(e: Exception) {
                e.printStackTrace()
                VoicePlayManager.printPlayLog("音频播放失败，文件："+ speechUrl +"\r\n" + "Exception==>${e.message}")
                stopAnim()
                "音频播放失败".showToastShort()
            }
        })
    }

    override fun clickEngLookMore(queryWord: String,isWebData : Boolean) {
        AppRouterManager.toMoreInternetAct(context,queryWord,isWebData)
    }

    override fun clickLookMore(queryWord: String,isWord: Boolean) {

    }

    fun stopAnim(){
        view?.apply {
            val drawable = background
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            // Clearing the background and then setting play_blue drops the running animation
            // drawable and restores the static icon.
            setBackgroundDrawable(null)
            setBackgroundResource(R.drawable.play_blue)
        }
    }
    fun stopPlay(){
        stopAnim()
        VoicePlayManager.stopPlay()
    }

}
