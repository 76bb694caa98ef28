/*
 * Shows a compact Mandarin dictionary popup for text handed over by another app through the
 * Android process-text intent. onCreate starts and binds LoadService but does not search yet; the
 * lookup waits until onServiceConnected installs a request callback on the service. On success,
 * that callback either shows the control notice or reads the intent and asks
 * SearchDetailsPresenter to search. On failure, it shows a subscription dialog or exits the app.
 * The presenter then reports back through the ISearchDetailsView methods below, mainly
 * setChineseDetailBean, showEmptyView and setCollected, while onDestroy undoes the binding, the
 * broadcast registration and any playback.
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
import com.xh.dict.module.detail.detailLayout.chinese.SearchChineseExplainLayout
import com.xh.dict.module.detail.detailLayout.chinese.SearchChineseTitleLayout
import com.xh.dict.module.detail.detailLayout.chinese.SearchChineseWordExplainLayout
import com.xh.dict.module.detail.listener.IClickCollectListener
import com.xh.dict.module.detail.listener.IClickPhoneticsListener
import com.xh.dict.module.detail.presenter.impl.SearchDetailsPresenter
import com.xh.dict.module.detail.view.ISearchDetailsView
import com.xh.dict.module.service.LoadService

import org.greenrobot.eventbus.EventBus

class ProcessChineseTextActivity : AppCompatActivity(), View.OnClickListener, IClickPhoneticsListener, IClickCollectListener, ISearchDetailsView {

    /**
     * Selected text after trimming, cut to at most 50 characters; stays null until checkIntent
     * runs, and the tv_more branch of onClick does nothing while it is null.
     */
    private var tempWords: String? = null

    /**
     * Icon passed to the last clickCollect call, kept so setCollected can flip its selected state
     * once the presenter answers.
     */
    private var collectImage: ImageView? = null

    private var presenter: SearchDetailsPresenter? = null

    /**
     * Icon of the clip now playing; stopAnim reads it to stop and reset that icon.
     */
    private var view: ImageView? = null

    /**
     * Optional extras naming the calling app; onClick passes them on to the full detail screen,
     * using an empty string when they are absent.
     */
    private var otherPackageName: String? = null
    private var otherPackageLabel: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search_details)

        BaseApplication.getApplication().initMemoryKilled()

        presenter = SearchDetailsPresenter()
        // Attached before the service is bound, so the presenter is ready by the time the service
        // callback leads to checkIntent and searchChineseWord.
        presenter?.attach(this)

        StatusBarCompat.translucentStatusBar(this, true)

        // The service is both started and bound; the word lookup starts later, in mConnection,
        // once the binder arrives.
        val load = Intent(this, LoadService::class.java)
        startService(load)
        bindService(load, mConnection, Context.BIND_AUTO_CREATE)


        val kongbaiView = findViewById<View>(R.id.kongbai)
        kongbaiView.setOnClickListener(this)
        // onClick has no branch for this id, so taps on the card are consumed and do nothing,
        // while taps on kongbai close the popup.
        findViewById<RelativeLayout>(R.id.rl_total_content)
                .setOnClickListener(this)
        findViewById<LinearLayout>(R.id.tv_more)
                .setOnClickListener(this)

        // Any broadcast with this action finishes the popup; onDestroy unregisters it.
        registerReceiver(cancelReceiver, IntentFilter(resources.getString(R.string.mutual_dict_auto_switch_page_receiver_action)))

    }

    /**
     * Reads the selected text from the intent and starts the search, finishing the activity when
     * the extra is missing or the text ends up empty.
     */
    private fun checkIntent(intent: Intent) {
        if (intent.hasExtra(Intent.EXTRA_PROCESS_TEXT)) {
            tempWords = (intent.getCharSequenceExtra(Intent.EXTRA_PROCESS_TEXT) as CharSequence).toString()
            // Falls back to the untrimmed value whenever the call chain yields null.
            tempWords = tempWords?.trimSpecial() ?: tempWords

            otherPackageName=intent.getStringExtra("package_name")
            otherPackageLabel=intent.getStringExtra("package_label")

            //当tempWwords超过50位，强制截取至50位
            val length = tempWords?.length ?: 0
            // For example, a 60-character selection keeps only its first 50 characters before it
            // is sent to the presenter.
            if (length > 50) {
                tempWords = tempWords?.substring(0, 50)
            }

            if (!TextUtils.isEmpty(tempWords)) {
                presenter?.searchChineseWord(tempWords!!)

            } else {
                finish()
            }
        } else {
            finish()
        }


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.kongbai -> {
                finish()
            }
            // Opens the full detail screen with the text, the Mandarin dictionary type, the
            // caller's package info and PROCESS_TEXT_ACTIVITY_CODE, then closes this popup.
            R.id.tv_more -> {
                if (tempWords != null) {
                    AppRouterManager.otherToKeyWordDetailAct(
                            this,
                            tempWords!!,
                            DictTypeEnum.MANDARIN_DICTIONARY.getMessage(),
                            otherPackageName ?:"",
                            otherPackageLabel ?:"",
                            Constants.PROCESS_TEXT_ACTIVITY_CODE
                    )
                    finish()
                }
            }
        }
    }


    override fun attachToView() {
    }

    /**
     * 回调语音（播放语音）
     *
     * @param speechUrl 声音url
     * @param view 播放图标
     */
    override fun onCallbackSpeech(speechUrl: String, view: ImageView?) {
        // Resets the icon of any earlier clip before this.view is replaced, so at most one icon
        // keeps animating.
        stopAnim()
        if (view == null) {
            return
        }
        this.view = view
        VoicePlayManager.play(speechUrl, object : PlayerListener {
            override fun Loading(mediaPlayer: SMediaPlayer, i: Int) {
                //缓存
            }

            // The icon animation starts only once loading succeeds, and only if its background is
            // an AnimationDrawable; playback starts right after.
            override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                //变动画
                val drawable = view.background
                if (drawable is AnimationDrawable) {
                    drawable.start()
                }
                //开始播放
                mediaPlayer.start()
            }

            // On failure, logs the URL and message, restores the static icon and tells the user.
            override fun onError(e: Exception) {
                e.printStackTrace()
                VoicePlayManager.printPlayLog("音频播放失败，文件：${speechUrl}\r\nException==>${e.message}")
                stopAnim()
                showToastShort("音频播放失败")
            }

            override fun onCompletion(mediaPlayer: SMediaPlayer) {
                stopAnim()
            }
        })
    }

    /**
     * A selected icon means the word is already collected: unselected calls collectWord, selected
     * calls cancelCollectWord with the word book id, and setCollected later updates the icon.
     */
    override fun clickCollect(view: ImageView, dictionaryId: String, wordBookId: String) {
        collectImage = view
        if (!view.isSelected) {
            presenter?.collectWord(DictTypeEnum.MANDARIN_DICTIONARY, dictionaryId)
        } else {
            presenter?.cancelCollectWord(wordBookId, dictionaryId)
        }
    }

    override fun setDetailData(wordDetailsBean: WordDetailBean?) {

    }

    /**
     * Both containers are emptied first, so a repeated call replaces the content instead of
     * stacking it; if wordsTranslateInfo is null, only the clearing and the resize below happen.
     */
    override fun setChineseDetailBean(chineseDetailBean: ChineseDetailBean?) {
        findViewById<RelativeLayout>(R.id.rl_total_content).visible()
        findViewById<LinearLayout>(R.id.ll_data).visible()
        findViewById<LinearLayout>(R.id.ll_empty).gone()
        findViewById<LinearLayout>(R.id.fl_title)?.removeAllViews()
        findViewById<LinearLayout>(R.id.ll_explain)?.removeAllViews()
        chineseDetailBean?.wordsTranslateInfo?.let {
            val isSingleWord = it.isSingleWord
            SearchChineseTitleLayout(this).run {
                // The sixth argument marks the word as collected whenever wordsBookId is
                // non-empty; this activity is passed as the listener.
                setData(
                        isSingleWord,
                        chineseDetailBean.dictionaryId,
                        chineseDetailBean.wordsBookId,
                        it.words,
                        it.pinyin,
                        chineseDetailBean.wordsBookId.isNotEmpty(),
                        this@ProcessChineseTextActivity,
                        chineseDetailBean.isHasReportError
                )
                this@ProcessChineseTextActivity.findViewById<LinearLayout>(R.id.fl_title).addView(this)
            }

            // Three cases: for a single character, one SearchChineseExplainLayout per explain
            // entry; for a multi-character word, one SearchChineseWordExplainLayout per content
            // inside each entry; with no entries, a single layout holding the bean's explain text,
            // or "无释义" when that is empty.
            if (it.explains != null && it.explains!!.isNotEmpty()) {
                if (isSingleWord) {
                    it.explains?.forEach { chineseWordExplain ->
                        SearchChineseExplainLayout(this)
                                .run {
                                    setData(chineseWordExplain)
                                    this@ProcessChineseTextActivity.findViewById<LinearLayout>(R.id.ll_explain)?.addView(this)
                                }
                    }
                } else {
                    it.explains?.forEach { chineseWordExplain ->
                        chineseWordExplain?.contents?.forEach { content ->
                            SearchChineseWordExplainLayout(this)
                                    .run {
                                        setData(content)
                                        this@ProcessChineseTextActivity.findViewById<LinearLayout>(R.id.ll_explain)?.addView(this)
                                    }
                        }
                    }
                }
            } else {
                var explainStr = chineseDetailBean.explain
                if (TextUtils.isEmpty(explainStr)) {
                    explainStr = "无释义"
                }
                SearchChineseWordExplainLayout(this)
                        .run {
                            setData(explainStr)

                            this@ProcessChineseTextActivity.findViewById<LinearLayout>(R.id.ll_explain)?.addView(this)
                        }
            }
        }
        // Resizes the card after the next layout pass, to the title height plus the scroll content
        // height plus dp_86 plus one pixel, clamped to between dp_322 and dp_800. A sum above
        // dp_800 becomes dp_800, and one below dp_322 becomes dp_322. The listener removes itself
        // afterwards, so setting the new height does not start the resize again.
        findViewById<RelativeLayout>(R.id.rl_total_content)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //调整页面大小
                var totalHeight = findViewById<LinearLayout>(R.id.fl_title).measuredHeight +
                        findViewById<NestedScrollView>(R.id.contentScroll).measuredHeight +
                        resources.getDimensionPixelOffset(R.dimen.dp_86) + 1


                if (totalHeight > resources.getDimensionPixelOffset(R.dimen.dp_800)) {
                    totalHeight = resources.getDimensionPixelOffset(R.dimen.dp_800)
                }
                if (totalHeight < resources.getDimensionPixelOffset(R.dimen.dp_322)) {
                    totalHeight = resources.getDimensionPixelOffset(R.dimen.dp_322)
                }

                //布局的LayoutParams
                val layoutParams = findViewById<RelativeLayout>(R.id.rl_total_content).layoutParams
                //设置布局高度
                layoutParams.height = totalHeight
                findViewById<RelativeLayout>(R.id.rl_total_content).layoutParams = layoutParams


                //移除监听
                findViewById<RelativeLayout>(R.id.rl_total_content).viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    /**
     * Does nothing if clickCollect has not yet stored an icon.
     */
    override fun setCollected(isSelect: Boolean) {
        collectImage?.run {
            isSelected = isSelect
        }
    }

    /**
     * States 1 and 2 show the same not-found message, and 3 shows the control notice; any other
     * value only switches to the empty container and leaves its image and text as they were.
     */
    override fun showEmptyView(state: Int) {
        findViewById<RelativeLayout>(R.id.rl_total_content).visible()
        findViewById<LinearLayout>(R.id.ll_data).gone()
        findViewById<LinearLayout>(R.id.ll_empty).visible()
        when (state) {
            1 -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_search)
                findViewById<TextView>(R.id.tv_empty).text = "没有找到这个词"
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_search)
                findViewById<TextView>(R.id.tv_empty).text = "没有找到这个词"
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_empty).setImageResource(R.mipmap.empty_control)
                findViewById<TextView>(R.id.tv_empty).text = "老师管控中，无法使用词典"
            }
        }
    }


    /**
     * Stops the current icon's animation and swaps its background for the static play_blue
     * drawable. It is called before a new clip, on error, on completion and in onDestroy, and does
     * nothing before any playback.
     */
    private fun stopAnim() {
        if (null != view) {
            val drawable = view!!.getBackground()
            if (drawable is AnimationDrawable) {
                drawable.stop()
            }
            view!!.setBackgroundDrawable(null)
            view!!.setBackgroundResource(R.drawable.play_blue)
        }
    }

    /**
     * All lookup work is driven from here: nothing is searched until the service connects and its
     * callback reports.
     */
    private val mConnection = object: ServiceConnection{

        override fun onServiceDisconnected(name: ComponentName?) {

        }
        // Here `intent` is the activity's own launch intent. When checkControlAndShow returns
        // true, the intent is never read and state 3 is shown instead.
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as LoadService.LoadBinder
            binder.service.setRequestCallback(object : RequestCallback<String?>() {

                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    if(binder.service.checkControlAndShow()){
                        showEmptyView(3)
                    }else{
                        checkIntent(intent)
                    }

                }

                override fun showInnerProgress(message: String) {
                    super.showInnerProgress(message)
                }

                override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                    super.onFail(code, msg, httpMsg, tip)
                    // Code 0 (no subscription) and code 2 (expired subscription) each show a
                    // dialog whose confirm button closes the popup; every other code calls
                    // exitApp.
                    when (code) {
                        0 -> {
                            DialogUtils.showPostiveTipDialog(this@ProcessChineseTextActivity, R.string.subscription_no, "你还没有订阅，订阅后可使用", R.string.subscription_know, R.color.colorPrimary, false, object : BaseCustomDialog.DialogCommonListener() {
                                override fun onClickConfirm() {
                                    finish()
                                }
                            })
                        }
                        2 -> {
                            DialogUtils.showPostiveTipDialog(this@ProcessChineseTextActivity, R.string.subscription_expired, "你的订阅已过期，续订后可继续使用", R.string.subscription_know, R.color.colorPrimary, false, object : BaseCustomDialog.DialogCommonListener() {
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
    }



    /**
     * Takes the first argument, or an empty string, and forwards it to the single-string overload,
     * which is empty here, so no progress indicator appears.
     */
    override fun showProgress(vararg args: String) {
        if (!isFinishing) {
            val message = if (args.isEmpty()) "" else args[0]
            showProgress(message)
        }
    }




    override fun showProgress(percent: Int, percentType: Int) {

    }

    override fun showProgress(progressText: String, isFillScreen: Boolean) {

    }

    override fun showProgress(progressText: String) {

    }

    override fun updatePercent(percent: Int, percentType: Int) {

    }

    /**
     * Returning null means this activity offers no loading view to callers.
     */
    override fun getProgressLoadingView(): ProgressLoadingViewHelper? {
        return null
    }

    override fun showProgress(progressText: String, percent: Int, percentType: Int) {

    }

    override fun showProgress(progressText: String, isFillScreen: Boolean, percent: Int, percentType: Int) {

    }


    override fun hideProgress() {


    }

    /**
     * Ignores null or blank text and skipped while finishing; the toast is posted to the UI thread
     * because presenter callbacks may arrive off it.
     */
    override fun showToast(content: String?) {
        if (!isFinishing) {
            if (!content.isNullOrBlank()) {
                runOnUiThread {
                    showToastLong(content)
                }
            }
        }
    }

    override fun setFillScreen(isFillScreen: Boolean) {

    }

    override fun requestFailed(vararg content: String) {
        if (!isFinishing) {
            runOnUiThread {
                // Any value the dialog hands back is shown as a toast through showToast.
                TipDialog.show(this@ProcessChineseTextActivity, content) {
                    showToast(it)
                }
            }
        }
    }

    /**
     * Since this returns false, the unregister branch in onDestroy never runs.
     */
    override fun useEventBus(): Boolean {
        return false
    }

    override fun isInitStatusBar(): Boolean {
        return true
    }

    /**
     * Clears the playback icon and player state, then releases the service binding and the
     * receiver before the framework teardown in super.onDestroy.
     */
    override fun onDestroy() {
        hideProgress()

        stopAnim()

        VoicePlayManager.stopPlay()

        if (useEventBus()) {
            EventBus.getDefault()
                    .unregister(this)
        }

        ViewTaskManager.getInstance()
                .popWithoutFinish(this)

        // Paired with bindService in onCreate.
        unbindService(mConnection)

        unregisterReceiver(cancelReceiver)

        super.onDestroy()
    }

    override fun getContext(): Context {
        return this
    }

    /**
     * Every close path, including kongbai, tv_more, the subscription dialogs and the broadcast
     * receiver, goes through here and so gets the bottom_out exit animation with no enter
     * animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, R.anim.bottom_out)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this,hasFocus)
    }

    /**
     * The broadcast's content is not read; receiving it is enough to close the popup.
     */
    private val cancelReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            finish()
        }
    }
}
