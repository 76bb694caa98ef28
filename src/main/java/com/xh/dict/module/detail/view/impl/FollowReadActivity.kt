/*
 * Runs a word follow-read screen: it shows a word with its UK and US phonetics, plays reference
 * audio, records the user through VoiceEngine and displays the returned score. The presenter fills
 * the screen through setWord and setScore. Taps on the record, again and wave views start and stop
 * an engine session, and the engine's callback switches the layout to the result state. The field
 * playType tracks which speaker icon is animating, so stopAnim, onPause and onResume can act on
 * that icon. The field isRecord marks an open engine session and decides whether onPause and
 * onResume pause and restart recording.
 */
package com.xh.dict.module.detail.view.impl

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View

import com.alex.voice.listener.PlayerListener
import com.alex.voice.player.SMediaPlayer
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.manager.FileManager
import com.xh.component.base.manager.LogManager
import com.xh.dict.R
import com.xh.dict.bean.SpeakUrlBean
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.WordSpeechEnum
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.manager.SpeakUrlManager
import com.xh.dict.manager.VoicePlayManager
import com.xh.dict.module.detail.presenter.impl.FollowReadPresenter
import com.xh.dict.module.detail.view.IFollowReadView
import com.xh.voicengine.VoiceEngine
import com.xh.voicengine.core.Callback
import com.xh.voicengine.entity.MeasureResult
import com.xh.voicengine.entity.StartObject
import com.xh.voicengine.utils.MaxRecoderCalc
import com.xh.xhcore.common.util.JsonUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType
import kotlinx.android.synthetic.main.activity_follow_read.*

class FollowReadActivity : BaseActivity(), IFollowReadView, View.OnClickListener {

    // Recording file set in initView. The engine writes to it in start, and the follow button
    // plays it back. It stays uninitialized when the engine failed to init, because initView
    // returns first.
    private lateinit var path: String
    // Set true in the engine's onStarted and false in onResult or onError. onPause and onResume
    // use it when no playback is active.
    private var isRecord = false
    var playType = 0 //0未播放，1是uk，2是us，3是播放自己的录音
    // Cached URLs, seeded by setWord and replaced by each successful speech lookup. A null path
    // from the lookup clears the cache again.
    private var ukSpeechUrl: String? = null
    private var usSpeechUrl: String? = null
    // Reference audio length in seconds, filled by the probe in setWord. 0.0 means it is unknown,
    // and start then falls back to a fixed limit.
    var duration = 0.0

    override fun initPresenter(): FollowReadPresenter = FollowReadPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_follow_read

    override fun isInitStatusBar(): Boolean = false

    override fun initView() {
        StatusBarCompat.setStatusBarColor(this, Color.TRANSPARENT)
        StatusBarCompat.changeToLightStatusBar(this)
        // Leaves before the recording path, presenter and engine callback are set, so nothing else
        // on the screen is wired up.
        if (!VoiceEngine.initSuccessful()) {
            showToast("引擎初始化失败")
            finish()
            return
        }
        path = FileManager.getRecordVoiceFileName("followRead.wav")
        (presenter as FollowReadPresenter).init(intent.extras)
        // Registers the engine listener; onDestroy detaches it again.
        VoiceEngine.setCallback(callback)

        record.setOnClickListener(this)
        close.setOnClickListener(this)
        engImg.setOnClickListener(this)
        engPhonetic.setOnClickListener(this)
        usImg.setOnClickListener(this)
        usPhonetic.setOnClickListener(this)
        again.setOnClickListener(this)
        follow.setOnClickListener(this)
        wave.setOnClickListener(this)
        word.typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)
        result.typeface = FontProvider.getTypeface(FontType.SANS_BOLD)
        txt_score.typeface = FontProvider.getTypeface(FontType.SERIF_REGULAR)
    }

    override fun onClick(v: View?) {
        // Repeated taps that come too close together are dropped, so one tap cannot open two
        // lookups or two sessions.
        if (OnClickHelper.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.close -> finish()
            // Passes both cached URLs to SpeakUrlManager. The returned UK path then becomes the
            // new cache, and playback starts only if it is non-empty.
            R.id.engImg, R.id.engPhonetic -> {
                // Resets the icon of the current playType before playType is changed, so the old
                // animation is not left running.
                stopAnim()
                SpeakUrlManager.onClickPlaySpeak((presenter as FollowReadPresenter).dictionaryId, (presenter as FollowReadPresenter).dictionary, WordSpeechEnum.UK_SPEECH,
                        ukSpeechUrl, usSpeechUrl, object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(t: SpeakUrlBean?) {
                        ukSpeechUrl = t?.ukVoicePath
                        if (ukSpeechUrl.isNullOrEmpty()) {
                            showToastShort("没有音频链接")
                        } else {
                            ukSpeechUrl?.let {
                                playType = 1
                                playVoice(it, engImg.background)
                            }
                        }
                    }

                    override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                        super.onFail(code, msg, httpMsg, tip)
                        showToastShort("请求音标音频地址失败，code：[$code]")
                    }
                })
            }
            R.id.usImg, R.id.usPhonetic -> {
                stopAnim()
                SpeakUrlManager.onClickPlaySpeak((presenter as FollowReadPresenter).dictionaryId, (presenter as FollowReadPresenter).dictionary, WordSpeechEnum.US_SPEECH,
                        ukSpeechUrl, usSpeechUrl, object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(t: SpeakUrlBean?) {
                        usSpeechUrl = t?.usVoicePath
                        if (usSpeechUrl.isNullOrEmpty()) {
                            showToastShort("没有音频链接")
                        } else {
                            usSpeechUrl?.let {
                                playType = 2
                                playVoice(it, usImg.background)
                            }
                        }
                    }

                    override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                        super.onFail(code, msg, httpMsg, tip)
                        showToastShort("请求音标音频地址失败，code：[$code]")
                    }
                })
            }
            // Switches to the recording state: the wave and hint are shown, everything else is
            // hidden, and an engine session starts.
            R.id.record -> {
                stopAnim()
                playType = 0
                wave.visibility = View.VISIBLE
                introduce.visibility = View.VISIBLE
                record.visibility = View.GONE
                resultLayout.visibility = View.GONE
                score.visibility = View.GONE
                playLayout.visibility = View.GONE
                again.visibility = View.GONE
                follow.visibility = View.GONE
                introduce.text = "点击波纹结束录音"
                wave.startAnim()
                start()
            }
            R.id.wave -> {
                // Only ends the session. The score arrives later through callback.onResult, which
                // restores the layout.
                VoiceEngine.stop()
            }
            R.id.follow -> {
                stopAnim()
                playType = 3
                playVoice(path, play.background)
            }
            // Same steps as the record button, so a new attempt overwrites the same recording
            // file.
            R.id.again -> {
                stopAnim()
                playType = 0
                wave.visibility = View.VISIBLE
                introduce.visibility = View.VISIBLE
                record.visibility = View.GONE
                resultLayout.visibility = View.GONE
                score.visibility = View.GONE
                playLayout.visibility = View.GONE
                again.visibility = View.GONE
                follow.visibility = View.GONE
                introduce.text = "点击波纹结束录音"
                wave.startAnim()
                start()
            }
        }
    }

    // Starts the given icon's animation once the audio has loaded, then starts playback. A
    // background that is not an AnimationDrawable plays without animation.
    private fun playVoice(path: String, drawable: Drawable) {
        VoicePlayManager.play(path, object : PlayerListener {
            override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
                mediaPlayer.start()
            }

            override fun Loading(mediaPlayer: SMediaPlayer, progress: Int) {
            }

            // Completion and error both stop the icon animation and return playType to 0, so
            // onResume will not restart it.
            override fun onCompletion(mediaPlayer: SMediaPlayer) {
                stopAnim()
                playType = 0
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                VoicePlayManager.printPlayLog("音频播放失败，文件：$path\r\nException==>${e.message}")
                stopAnim()
                playType = 0
                showToastShort("音频播放失败")
            }

        })
    }

    // Engine events. onResult and onError wrap their view changes in runOnUiThread.
    private val callback = object : Callback {
        override fun onStarted() {
            isRecord = true
        }

        override fun onVolumeChanged(volume: Int) {

        }

        override fun onData(data: ByteArray?, size: Int) {

        }

        override fun onStopped() {

        }

        // A null result counts as score 0. That score goes both to the presenter and to the result
        // text.
        override fun onResult(origin: String, result: MeasureResult?) {
            isRecord = false
            LogManager.getInstance().write("FollowReadActivity",
                    "onResult-----$origin --------${JsonUtil.toJsonString(result)}")
            (presenter as FollowReadPresenter).update(result?.score ?: 0)
            runOnUiThread {
                wave.stopAnim()
                showResult((result?.score ?: 0).toString())
            }
        }

        // An engine error still ends the session, shows the code and message in a toast, and shows
        // a result of "0".
        override fun onError(code: Int, msg: String?) {
            LogManager.getInstance().write("FollowReadActivity", "onError-----$code-----$msg")
            isRecord = false
            runOnUiThread {
                showToast("onError-----$code-----$msg")
                wave.stopAnim()
                showResult("0")
            }
        }
    }

    // Called by the presenter. It caches the URLs and, on the UI thread, fills the word and
    // phonetic views. A side with empty phonetic text has its text and icon hidden, and kong is
    // hidden if either side is empty.
    override fun setWord(text: String, usSpeechUrl: String, ukSpeechUrl: String, usText: String, ukText: String) {
        this.ukSpeechUrl = ukSpeechUrl
        this.usSpeechUrl = usSpeechUrl
        runOnUiThread {
            if (text.isEmpty()) {
                showToast("词语为空")
            }
            word.text = text
            engPhonetic.text = ukText
            usPhonetic.text = usText
            engPhonetic.tag = ukSpeechUrl
            usPhonetic.tag = usSpeechUrl
            if (ukText.isEmpty()) {
                engPhonetic.gone()
                engImg.gone()
                kong.gone()
            }
            if (usText.isEmpty()) {
                usPhonetic.gone()
                usImg.gone()
                kong.gone()
            }
            // The US clip is preferred for the duration probe; the UK clip is used only when the
            // US URL is blank.
            val path = if (usSpeechUrl.isNotBlank()) {
                usSpeechUrl
            } else if (ukSpeechUrl.isNotBlank()) {
                ukSpeechUrl
            } else {
                null
            }
            // Load the reference audio only to learn its length for the recording time limit
            path?.run {
                VoicePlayManager.play(this, object : PlayerListener {
                    override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                        // Converts milliseconds to seconds. For example, a 1800 ms clip gives 1.8,
                        // and start then passes (1.8 * 2.5).toInt() = 4.
                        duration = mediaPlayer.duration * 1.0 / 1000
                    }

                    override fun Loading(mediaPlayer: SMediaPlayer, progress: Int) {

                    }

                    override fun onCompletion(mediaPlayer: SMediaPlayer) {

                    }

                    override fun onError(e: Exception) {

                    }

                })
            }
        }
    }

    override fun setScore(text: String) {
        runOnUiThread {
            score.text = text
        }
    }

    // Shows the result text, the again, follow and play controls, and hides the record button,
    // score, hint and wave.
    private fun showResult(text: String?) {
        resultLayout.visibility = View.VISIBLE
        again.visibility = View.VISIBLE
        follow.visibility = View.VISIBLE
        playLayout.visibility = View.VISIBLE
        result.text = text
        record.visibility = View.GONE
        score.visibility = View.GONE
        introduce.visibility = View.GONE
        wave.visibility = View.GONE
    }

    // Replaces the default exit transition with a fade-out.
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.fade_out)
    }

    // Cancels the engine and detaches the callback before the views go away, so a late result does
    // not reach destroyed views, then stops any playback.
    override fun onDestroy() {
        stopAnim()
        wave.stopAnim()
        wave.release()
        VoiceEngine.cancel()
        VoiceEngine.setCallback(null)
        VoicePlayManager.stopPlay()
        super.onDestroy()
    }

    // Only the first matching branch runs. During playback only the icon animation is stopped
    // here, and during recording the wave is paused and the session cancelled.
    override fun onPause() {
        super.onPause()
        when {
            playType != 0 -> {
                stopAnim()
            }
            isRecord -> {
                wave.onPause()
                VoiceEngine.cancel()
            }
        }
    }

    // Restarts the animation of the icon matching playType, or starts a new engine session if one
    // was open at pause time.
    override fun onResume() {
        super.onResume()
        when {
            playType != 0 -> {
                when (playType) {
                    1 -> {
                        (engImg.background as AnimationDrawable).start()
                    }
                    2 -> {
                        (usImg.background as AnimationDrawable).start()
                    }
                    3 -> {
                        (play.background as AnimationDrawable).start()
                    }
                }
            }
            isRecord -> {
                wave.onResume()
                start()
            }
        }
    }

    // Stops the active icon's animation and reloads its static background resource, so the next
    // playback starts from a fresh drawable. It runs at once on the UI thread and is posted
    // otherwise, and playType is read when it runs.
    private fun stopAnim() {
        runOnUiThread {
            if (playType == 1) {
                stopDrawableAnim(engImg.background)
                engImg.setBackgroundDrawable(null)
                engImg.setBackgroundResource(R.drawable.play_blue)
            } else if (playType == 2) {
                stopDrawableAnim(usImg.background)
                usImg.setBackgroundDrawable(null)
                usImg.setBackgroundResource(R.drawable.play_blue)
            } else if (playType == 3) {
                stopDrawableAnim(play.background)
                play.setBackgroundDrawable(null)
                play.setBackgroundResource(R.drawable.play_white)
            }
        }
    }

    // Backgrounds that are not animations are left as they are.
    private fun stopDrawableAnim(drawable: Drawable?) {
        if (drawable is AnimationDrawable) {
            drawable.stop()
        }
    }

    // Builds the engine request, using the displayed word as the reference text.
    private fun start() {
        // Allow 2.5x the reference audio length, or 10 when it is unknown
        val obj = StartObject()
                .setCoreType(6)
                .setRefText(word.text.toString())
                .setMaxRecorderTime(MaxRecoderCalc.calc(1, 6, if (duration == 0.0) 10 else (duration * 2.5).toInt()))
        // Records into path, the same file the follow button plays back.
        VoiceEngine.start(obj.setMediaPath(path).setLocalFile(false))
    }
}
