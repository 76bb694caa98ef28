/*
 * Shows the header of a word's detail entry: the word itself, a collect icon, a report button and
 * UK/US phonetic rows with play buttons. initData finds the child views and wires the play and
 * report clicks. setData then fills those views for one word and stores the word, dictionary id,
 * listeners and audio URLs in fields that the click handlers read later. A play click asks
 * SpeakUrlManager for an audio path, caches what comes back and hands it with the speaker icon to
 * the phonetics listener.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.component.base.callback.RequestCallback
import com.xh.dict.R
import com.xh.dict.bean.SpeakUrlBean
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.WordSpeechEnum
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.showToastShort
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.common.wrapper.visible
import com.xh.dict.manager.SpeakUrlManager
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.IClickCollectListener
import com.xh.dict.module.detail.listener.IClickPhoneticsListener
import com.xh.dict.module.report.ReportErrorHelper
import com.xh.dict.module.report.containChinese

/**
 * 搜索释义页-词彙、音标布局
 */
class SearchTitleLayout : BaseDetailLayout {

    private var tv_title: TextView? = null   //显示的词彙
    private var tvReport: TextView? = null
    private var iv_collect: ImageView? = null //收藏按钮
    private var phoneticInfo: LinearLayout? = null
    private var playEngLayout: LinearLayout? = null //播放英式布局
    internal var engImg: ImageView? = null
    private var engPhonetic: TextView? = null //显示的英式音标
    private var view_eng: View? = null
    private var playUsLayout: LinearLayout? = null //播放美式布局
    internal var usImg: ImageView? = null
    private var usPhonetic: TextView? = null //显示的美式音标

    /**
     * Filled from the phonetics in setData and overwritten by each successful play request, even
     * with null. Both URLs are passed to SpeakUrlManager on every click of either button.
     */
    internal var ukSpeechUrl: String? = null //英式发音音频地址
    internal var usSpeechUrl: String? = null //美式发音音频地址
    internal var clickPhonetics: IClickPhoneticsListener? = null
    private var clickCollect: IClickCollectListener? = null
    /**
     * Read by the click handlers at click time, so they always hold the values from the latest
     * setData call.
     */
    private var queryWord: String? = null
    private var dictionaryId: String? = null


    /**
     * A word longer than this many characters stacks the UK and US rows vertically: 20 characters
     * stays horizontal, 21 switches.
     */
    private val maxQueryCount = 20

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.layout_search_title
    }

    override fun initData() {
        tv_title = view?.findViewById(R.id.tv_title)
        tvReport = view?.findViewById(R.id.tvReport)
        iv_collect = view?.findViewById(R.id.iv_collect)
        phoneticInfo = view?.findViewById(R.id.phoneticInfo)
        playEngLayout = view?.findViewById(R.id.playEngLayout)
        engImg = view?.findViewById(R.id.engImg)
        engPhonetic = view?.findViewById(R.id.engPhonetic)
        view_eng = view?.findViewById(R.id.view_eng)
        playUsLayout = view?.findViewById(R.id.playUsLayout)
        usImg = view?.findViewById(R.id.usImg)
        usPhonetic = view?.findViewById(R.id.usPhonetic)
        playEngLayout?.setOnClickListener {
            // Clicks that OnClickHelper treats as too fast are dropped, so one tap does not start
            // two requests.
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            SpeakUrlManager.onClickPlaySpeak(
                dictionaryId, queryWord, WordSpeechEnum.UK_SPEECH, ukSpeechUrl, usSpeechUrl,
                object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(t: SpeakUrlBean?) {
                        // Only the UK path is taken from the response. An empty or null path shows
                        // a toast instead of playing.
                        ukSpeechUrl = t?.ukVoicePath
                        if (TextUtils.isEmpty(ukSpeechUrl)) {
                            "音标内容异常".showToastShort()
                        } else {
                            // The speaker icon goes along with the URL so the listener receives
                            // the button that was tapped.
                            ukSpeechUrl?.let { clickPhonetics?.onCallbackSpeech(it, engImg) }
                        }
                    }

                    override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                        super.onFail(code, msg, httpMsg, tip)
                        "请求音标音频地址失败，code：[$code]".showToastShort()
                    }
                })
        }
        playUsLayout?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            SpeakUrlManager.onClickPlaySpeak(
                dictionaryId, queryWord, WordSpeechEnum.US_SPEECH, ukSpeechUrl, usSpeechUrl,
                object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(t: SpeakUrlBean?) {
                        // Mirrors the UK handler, but stores usVoicePath and passes usImg.
                        usSpeechUrl = t?.usVoicePath
                        if (TextUtils.isEmpty(usSpeechUrl)) {
                            "音标内容异常".showToastShort()
                        } else {
                            usSpeechUrl?.let { clickPhonetics?.onCallbackSpeech(it, usImg) }
                        }
                    }

                    override fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {
                        super.onFail(code, msg, httpMsg, tip)
                        "请求音标音频地址失败，code：[$code]".showToastShort()
                    }
                })
        }
        tvReport?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ReportErrorHelper.showDialog(context, it, dictionaryId, 3)
        }
    }

    /**
     * Writes into the views found by initData, so it has no visible effect before initData runs.
     * Calling it again replaces the stored word, ids and listeners and registers a new collect
     * click.
     */
    fun setData(
        query: String?,
        phonetics: WordDetailBean.WordsTranslateInfo.Phonetics?,
        workBookId: String,
        dictionaryId: String,
        clickPhonetics: IClickPhoneticsListener?,
        clickCollectListener: IClickCollectListener?,
        reported: Boolean
    ) {
        queryWord = query
        this.dictionaryId = dictionaryId
        this.clickPhonetics = clickPhonetics
        this.clickCollect = clickCollectListener
        // Elvis binds tighter than >, so a null query counts as length 0 and is never long. For
        // example, a 25-letter word gives 25 > 20, so the row is vertical and view_eng is hidden.
        val isLongSpell = query?.length ?: 0 > maxQueryCount //是否为长单词(是否需要换行)
        phoneticInfo?.orientation = if (isLongSpell) {
            LinearLayout.VERTICAL
        } else {
            LinearLayout.HORIZONTAL
        }

        view_eng?.visibility(!isLongSpell)

        // Only the horizontal case clears the US row's top margin; the vertical case leaves it
        // untouched. Reassigning layoutParams makes the view apply the change.
        if (!isLongSpell) {
            playUsLayout?.let {
                it.layoutParams = setTopMargin(it.layoutParams)
            }
        }
        //有收藏本id时显示已收藏状态
        iv_collect?.isSelected = !TextUtils.isEmpty(workBookId)
        // lineCount is read right after the text is set. A null title counts as one line and keeps
        // sp_40, while more than one line switches to sp_32.
        tv_title?.text = query
        //多行时使用较小字号
        if ((tv_title?.lineCount ?: 1) > 1) {
            tv_title?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.sp_32)
            )
        } else {
            tv_title?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(R.dimen.sp_40)
            )
        }
        tv_title?.typeface = serifBold//字体样式
        // Captures this call's dictionaryId and workBookId parameters, so each setData replaces
        // the listener with new values.
        iv_collect?.setOnClickListener {
            //点击收藏，通知回调处理
            iv_collect?.let { icon ->
                clickCollect?.clickCollect(icon, dictionaryId, workBookId)
            }
        }
        // With null phonetics, the audio URLs and phonetic rows keep whatever an earlier call left
        // in them.
        if (phonetics != null) {
            ukSpeechUrl = phonetics.ossUkSpeech
            usSpeechUrl = phonetics.ossUsSpeech
            // An empty phonetic clears the text and hides the whole play row. Otherwise it is
            // wrapped: for example, a ukPhonetic of "kæt" shows 英[kæt].
            if (TextUtils.isEmpty(phonetics.ukPhonetic)) {
                engPhonetic?.text = ""
                playEngLayout?.gone()
            } else {
                engPhonetic?.text = StringBuilder().append("英[").append(phonetics.ukPhonetic ?: "").append(']').toString()
                playEngLayout?.visible()
            }
            if (TextUtils.isEmpty(phonetics.usPhonetic)) {
                usPhonetic?.text = ""
                playUsLayout?.gone()
            } else {
                usPhonetic?.text = StringBuilder().append("美[").append(phonetics.usPhonetic ?: "").append(']').toString()
                playUsLayout?.visible()
            }
        }

        // Hidden when containChinese reports a Chinese query and shown otherwise. setReportInfo
        // then receives the reported flag together with the button.
        if (query.containChinese()) {
            tvReport?.visibility = View.GONE
        } else {
            tvReport?.visibility = View.VISIBLE
        }
        ReportErrorHelper.setReportInfo(reported, tvReport)
    }

    /**
     * Sets topMargin to 0 only for LinearLayout params and returns the same object, so other param
     * types pass through unchanged.
     */
    private fun setTopMargin(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
        if (layoutParams is LinearLayout.LayoutParams) {
            layoutParams.topMargin = 0
        }
        return layoutParams
    }

}
