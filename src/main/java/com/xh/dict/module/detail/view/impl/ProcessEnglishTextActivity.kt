/*
 * Shows a compact English-to-Chinese translation panel for text that another app hands over
 * through Intent.EXTRA_PROCESS_TEXT. onCreate attaches the presenter, starts and binds
 * LoadService, and registers a finishing broadcast receiver. Once the service is connected it
 * reports back through a RequestCallback: on success the activity either shows the control empty
 * view or reads the intent and asks the presenter to search; on failure it shows a subscription
 * dialog or exits the app. The presenter then answers through setDetailData, showEmptyView and
 * setCollected, while pronunciation and collect taps arrive through the listener interfaces.
 * onDestroy must undo the service binding and receiver registration made in onCreate.
 */
package com.xh.dict.module.detail.view.impl

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.os.IBinder
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView

import com.alex.voice.listener.PlayerListener
import com.alex.voice.player.SMediaPlayer
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.BaseApplication
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.dialogs.DialogUtils
import com.xh.component.base.dialogs.TipDialog
import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.component.base.manager.ViewTaskManager
import com.xh.component.base.widget.ProgressLoadingViewHelper
import com.xh.dict.R
import com.xh.dict.common.Constants
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.showToastLong
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.common.wrapper.trimSpecial
import com.xh.dict.common.wrapper.visible
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.manager.VoicePlayManager
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.detailLayout.SearchExplainLayout
import com.xh.dict.module.detail.detailLayout.SearchTitleLayout
import com.xh.dict.module.detail.detailLayout.SearchTranslationLayout
import com.xh.dict.module.detail.listener.IClickCollectListener
import com.xh.dict.module.detail.listener.IClickPhoneticsListener
import com.xh.dict.module.detail.presenter.impl.SearchDetailsPresenter
import com.xh.dict.module.detail.view.ISearchDetailsView
import com.xh.dict.module.service.LoadService

import org.greenrobot.eventbus.EventBus

/**
 * 划词翻译
 *
 */

class ProcessEnglishTextActivity : AppCompatActivity(), View.OnClickListener, ISearchDetailsView, IClickPhoneticsListener, IClickCollectListener {
    //搜索的文字
    private var tempWords: String? = null

    /**
     * Filled from the "package_name" and "package_label" extras in checkIntent and passed on, as
     * empty strings when absent, when the user opens the full detail screen.
     */
    private var otherPackageName: String? = null
    private var otherPackageLabel: String? = null

    //发音的控件
    private var view: ImageView? = null
    /**
     * Remembered in clickCollect so that setCollected can update the same icon when the presenter
     * answers later.
     */
    private var collectImage: ImageView? = null
    /**
     * Created and attached in onCreate before the service can trigger a search; later calls use ?.
     * so a null presenter skips the request.
     */
    private var presenter: SearchDetailsPresenter? = null
    override fun isInitStatusBar(): Boolean
        = true//需要沉浸式状态栏，并重写return true

    override fun getContext(): Context
        = this@ProcessEnglishTextActivity

    /**
     * Forwards the first argument, or an empty string when none is given, to the single-String
     * overload, which does nothing here.
     */
    override fun showProgress(vararg args: String?) {
        if (isFinishing) {
            return
        }
        showProgress(if (args.isNotEmpty()) args[0].toString() else "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_details)
        BaseApplication.getApplication().initMemoryKilled()
        presenter = SearchDetailsPresenter()
        presenter!!.attach(this)
        StatusBarCompat.translucentStatusBar(this, true)
        val intent = Intent(this, LoadService::class.java)
        startService(intent) //开启服务
        // The started and bound service is unbound in onDestroy; mConnection is already set at
        // this point because property initializers run when the activity is constructed, before
        // onCreate.
        bindService(intent, mConnection, Context.BIND_AUTO_CREATE) //绑定服务
        // Tapping the blank area closes the panel; rl_total_content gets this listener too, but
        // onClick has no branch for its id, so taps on it do nothing.
        findViewById<View>(R.id.kongbai).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_total_content).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tv_more).setOnClickListener(this)
        // Any broadcast with this resource-defined action finishes the activity; the receiver is
        // unregistered in onDestroy.
        registerReceiver(cancelReceiver, IntentFilter(resources.getString(R.string.mutual_dict_auto_switch_page_receiver_action)))
    }

    /**
     * The binder is cast to LoadService.LoadBinder, so a service returning any other binder type
     * throws ClassCastException here.
     */
    private val mConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            (service as LoadService.LoadBinder).service.setRequestCallback(object : RequestCallback<String?>() {
                override fun onSuccess(info: String?) {
                    super.onSuccess(info)
                    // The earlier as-cast smart-casts service, so its service can be reached
                    // directly; a true result shows empty view type 3 instead of searching.
                    if (service.service.checkControlAndShow()) {
                        showEmptyView(3)
                    } else {
                        // Here intent is the activity's own launching intent, not the LoadService
                        // intent built in onCreate.
                        checkIntent(intent)
                    }
                }

                override fun showInnerProgress(message: String) {
                    super.showInnerProgress(message)
                }

                override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                    super.onFail(code, msg, httpMsg, tip)
                    // Code 0 shows the not-subscribed dialog and 2 the expired dialog, both
                    // finishing on confirm; every other code, such as 1, calls exitApp on the
                    // application.
                    when (code) {
                        0 -> {
                            //未支付
                            DialogUtils.showPostiveTipDialog(this@ProcessEnglishTextActivity, R.string.subscription_no, "你还没有订阅，订阅后可使用", R.string.subscription_know, R.color.colorPrimary, false, object : BaseCustomDialog.DialogCommonListener() {
                                override fun onClickConfirm() {
                                    finish()
                                }
                            })
                        }
                        2 -> {
                            //已过期
                            DialogUtils.showPostiveTipDialog(this@ProcessEnglishTextActivity, R.string.subscription_expired, "你的订阅已过期，续订后可继续使用", R.string.subscription_know, R.color.colorPrimary, false, object : BaseCustomDialog.DialogCommonListener() {
                                override fun onClickConfirm() {
                                    finish()
                                }
                            })
                        }
                        else -> {
                            BaseApplication.getApplication().exitApp()
                        }
                    }
                }
            })
        }

        override fun onServiceDisconnected(name: ComponentName?) {}
    }

    /**
     * Finishes the activity when the extra is missing or the text is empty after trimming, so the
     * panel never stays open without a search.
     */
    private fun checkIntent(intent: Intent) {
        if (intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
            tempWords = intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT)?.toString()
            // If trimSpecial yields null, the untrimmed text is kept.
            tempWords = tempWords?.trimSpecial() ?: tempWords
            otherPackageName = intent.getStringExtra("package_name")
            otherPackageLabel = intent.getStringExtra("package_label")
            // Elvis binds tighter than >, so null text counts as length 0; an 80-character
            // selection is cut to its first 50 characters before searching.
            if (tempWords?.length ?: 0 > 50) {
                tempWords = tempWords?.substring(0, 50)
            }
            if (!TextUtils.isEmpty(tempWords)) {
                presenter?.let {
                    it.searchEnglishWord(tempWords!!)
                }
            } else {
                finish()
            }
        } else {
            finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kongbai -> finish()
            // Opens the full detail screen for the same words as an English-Chinese lookup with
            // PROCESS_TEXT_ACTIVITY_CODE, then closes the panel; if tempWords is still null, for
            // example before the service connects, the tap does nothing.
            R.id.tv_more -> {
                tempWords?.let {
                    AppRouterManager.otherToKeyWordDetailAct(
                            this@ProcessEnglishTextActivity,
                            it,
                            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.message,
                            otherPackageName ?: "",
                            otherPackageLabel ?: "",
                            Constants.PROCESS_TEXT_ACTIVITY_CODE
                    )
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 音频播放回调
     *
     * @param speechUrl 音频地址
     * @param imageView 播放动画的控件
     */
    override fun onCallbackSpeech(speechUrl: String, imageView: ImageView?) {
        // Resets any icon that is still animating from an earlier playback, so only one
        // pronunciation icon animates at a time.
        stopAnim()
        if (imageView == null) {
            return
        }
        // Stored so stopAnim can reset this icon on completion, on error or in onDestroy.
        view = imageView
        VoicePlayManager.play(speechUrl, object : PlayerListener {
            override fun Loading(mediaPlayer: SMediaPlayer, percent: Int) {
            }

            override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                // The animation starts only if the icon's background is an AnimationDrawable, and
                // it starts right before playback once loading succeeds.
                val drawable = imageView.background
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
                mediaPlayer.start()
            }

            override fun onCompletion(mediaPlayer: SMediaPlayer) {
                stopAnim()
            }

            override fun onError(e: Exception) {
                e.printStackTrace()
                VoicePlayManager.printPlayLog("音频播放失败，文件：${speechUrl}\r\n" +
                        "Exception==>${e.message}")
                stopAnim()
                "音频播放失败".showToastShort()
            }
        })
    }

    override fun clickCollect(view: ImageView, dictionaryId: String, wordBookId: String) {
        collectImage = view
        //现在的收藏状态执行相反操作
        if (!view.isSelected) {
            presenter?.collectWord(DictTypeEnum.ENGLISH_CHINESE_DICTIONARY, dictionaryId)
        } else {
            presenter?.cancelCollectWord(wordBookId, dictionaryId)
        }
    }

    override fun setFillScreen(isFillScreen: Boolean) {
    }

    /**
     * Shows the data area, hides the empty area, and clears both containers first so that repeated
     * results do not stack views.
     */
    override fun setDetailData(wordDetailsBean: WordDetailBean?) {
        visible(findViewById<RelativeLayout>(R.id.rl_total_content))
        visible(findViewById<LinearLayout>(R.id.ll_data))
        gone(findViewById<LinearLayout>(R.id.ll_empty))
        findViewById<LinearLayout>(R.id.fl_title)?.removeAllViews()
        findViewById<LinearLayout>(R.id.ll_explain)?.removeAllViews()
        wordDetailsBean?.wordsTranslateInfo?.let { wordsBean ->
            //keyword 处理
            SearchTitleLayout(this@ProcessEnglishTextActivity).let {
                it.setData(
                        wordsBean.query,
                        wordsBean.phonetics,
                        wordDetailsBean.wordsBookId ?: "",
                        wordsBean.dictionaryId,
                        this@ProcessEnglishTextActivity, this@ProcessEnglishTextActivity,
                        wordDetailsBean.isHasReportError)
                findViewById<LinearLayout>(R.id.fl_title)?.addView(it, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
            }
            //解释模块处理
            if (wordsBean.explains.isNullOrEmpty()) {
                //英文无解释，只显示翻译
                SearchTranslationLayout(this@ProcessEnglishTextActivity).let {
                    it.setData(wordsBean.translation)
                    findViewById<LinearLayout>(R.id.ll_explain)?.addView(it)
                }
            } else {
                //权威解释
                wordDetailsBean.wordsTranslateInfo?.explains?.let { explanations ->
                    if (explanations.isNotEmpty()) {
                        SearchExplainLayout(this@ProcessEnglishTextActivity).let {
                            it.setData(explanations)
                            findViewById<LinearLayout>(R.id.ll_explain)?.addView(it)
                        }
                    }
                }

            }
        }
        findViewById<RelativeLayout>(R.id.rl_total_content)?.let {
            val vto: ViewTreeObserver? = it.viewTreeObserver
            // After layout, the panel height is title height plus scroll content height plus dp_86
            // plus 1, clamped between dp_322 and dp_800; with values of 200 and 300 and dimensions
            // of 86, 322 and 800 pixels it becomes 587, while a 1000-pixel scroll content is
            // capped at 800.
            vto?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    var height = findViewById<LinearLayout>(R.id.fl_title).measuredHeight + findViewById<NestedScrollView>(R.id.contentScroll).measuredHeight + (resources.getDimensionPixelOffset(R.dimen.dp_86)) + 1
                    if (height > resources.getDimensionPixelOffset(R.dimen.dp_800)) {
                        height = resources.getDimensionPixelOffset(R.dimen.dp_800)
                    }
                    if (height < resources.getDimensionPixelOffset(R.dimen.dp_322)) {
                        height = resources.getDimensionPixelOffset(R.dimen.dp_322)
                    }
                    val layoutParams: ViewGroup.LayoutParams = findViewById<RelativeLayout>(R.id.rl_total_content).layoutParams
                    layoutParams.height = height
                    findViewById<RelativeLayout>(R.id.rl_total_content).layoutParams = layoutParams
                    // The listener removes itself after one pass so the height is set once per
                    // setDetailData call and later layouts do not resize it again.
                    findViewById<RelativeLayout>(R.id.rl_total_content).viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
        }
    }

    override fun setChineseDetailBean(chineseDetailBean: ChineseDetailBean?) {
    }

    override fun setCollected(isCollected: Boolean) {
        collectImage?.isSelected = isCollected
    }

    /**
     * Types 1 and 2 show the same not-found image and text and type 3 shows the teacher-control
     * message; any other type only switches visibility and keeps whatever image and text were set
     * before.
     */
    override fun showEmptyView(type: Int) {
        visible(findViewById<RelativeLayout>(R.id.rl_total_content))
        gone(findViewById<LinearLayout>(R.id.ll_data))
        visible(findViewById<LinearLayout>(R.id.ll_empty))
        if (type == 1) {
            findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_search)
            findViewById<TextView>(R.id.tv_empty).text = "没有找到这个词"
        } else if (type == 2) {
            findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_search)
            findViewById<TextView>(R.id.tv_empty).text = "没有找到这个词"
        } else if (type == 3) {
            findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_control)
            findViewById<TextView>(R.id.tv_empty).text = "老师管控中，无法使用词典"
        }
    }

    private val cancelReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }

    /**
     * 清空动画
     */
    private fun stopAnim() {
        // Stops the animation, clears the background and restores play_blue on the last icon given
        // to onCallbackSpeech; before any playback view is null and nothing happens.
        view?.let {
            val drawable = it.background
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            it.setBackgroundDrawable(null)
            it.setBackgroundResource(R.drawable.play_blue)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Passes focus changes to Matrix's AppMethodBeat tracer.
        AppMethodBeat.at(this, hasFocus)
    }

    override fun updatePercent(percent: Int, type: Int) {
    }

    override fun showProgress(percent: Int, type: Int) {
    }

    override fun showProgress(progressText: String?) {
    }

    override fun showProgress(progressText: String?, percent: Int, type: Int) {
    }

    override fun showProgress(progressText: String?, isFillScreen: Boolean) {
    }

    override fun showProgress(progressText: String?, isFillScreen: Boolean, percent: Int, type: Int) {
    }

    override fun useEventBus(): Boolean {
        return false
    }

    override fun attachToView() {

    }

    override fun getProgressLoadingView(): ProgressLoadingViewHelper? {
        return null
    }

    override fun showToast(content: String?) {
        if (isFinishing) {
            return
        }
        // Blank or null content is dropped, and the toast is posted through runOnUiThread so the
        // method can be called from a background thread.
        if (content.isNullOrBlank()) {
            return
        }
        runOnUiThread { content.showToastLong() }
    }

    override fun hideProgress() {

    }

    override fun requestFailed(vararg content: String?) {
        if (isFinishing) {
            return
        }
        runOnUiThread {
            // Shows the tip dialog with the failure content and passes the value from its callback
            // to showToast.
            TipDialog.show(this@ProcessEnglishTextActivity, content) {
                showToast(it)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Playback and animation are stopped before teardown; the EventBus branch is skipped because
     * useEventBus returns false, and unbindService and unregisterReceiver pair with the calls made
     * unconditionally in onCreate.
     */
    override fun onDestroy() {
        hideProgress()
        stopAnim()
        VoicePlayManager.stopPlay()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        ViewTaskManager.instance.popWithoutFinish(this)
        unbindService(mConnection)
        unregisterReceiver(cancelReceiver)
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Every exit path, including the receiver, the dialogs and the tv_more tap, plays no enter
        // animation for the next screen and slides this panel out with bottom_out.
        overridePendingTransition(0, R.anim.bottom_out)
    }
}
