/*
 * Builds the header of a word detail page: the queried word, UK and US phonetics with play
 * buttons, a follow-read entry, theme tags with a search-count tag, and a report link. initData
 * looks up the child views and attaches click handlers. setData stores the word, dictionary id and
 * listeners that those handlers read when a click happens, so clicks before setData find nulls.
 * The speech URLs are shared state: setData seeds them from the phonetics bean and each play
 * callback overwrites one with the path that SpeakUrlManager returns.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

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
import com.xh.dict.module.detail.listener.IClickFollowReadListener
import com.xh.dict.module.detail.listener.IClickPhoneticsListener
import com.xh.dict.module.report.ReportErrorHelper
import com.xh.dict.module.report.containChinese

import java.util.ArrayList

class OriginInfoLayout : BaseDetailLayout {
    private var queryWord:String?= null
    private var dictionaryId:String?= null
    /**
     * Threshold on the combined length of the UK and US phonetic strings; above it the phonetic
     * row stacks vertically, e.g. 18 + 14 = 32 > 30 gives vertical, while 15 + 15 = 30 stays
     * horizontal.
     */
    private val maxQueryCount = 30
    /**
     * Minimum oldSearchTimes that adds a search-count tag: 1 adds none, 2 adds "第2次查询".
     */
    private val showSearchTime = 2

    private var llHead: LinearLayout ?= null
    private var wordText: TextView?= null
    var engImg: ImageView ?= null
    private var playEngLayout: LinearLayout ?= null
    private var engPhonetic: TextView ?= null
    private var view_eng: View?= null
    private var usImg: ImageView ?= null
    private var playUsLayout: LinearLayout ?= null
    private var usPhonetic: TextView ?= null
    private var view_us:View?= null
    private var followReadLayout: LinearLayout ?= null
    private var followReadText: TextView ?= null
    private var workTagFlowLayout: SearchTimesView ?= null
    private var clickFollowRead: IClickFollowReadListener ?= null
    var clickPhonetics: IClickPhoneticsListener ?= null
    private var tvReport:TextView?= null
    private var phoneticInfo: LinearLayout?= null
    /**
     * Follow-read receives these values with null replaced by an empty string.
     */
    var ukSpeechUrl: String? = null
    var usSpeechUrl: String? = null
    /**
     * Read only inside setData, so setShowTop must come before setData to affect that call.
     */
    private var isShowTop:Boolean = true
    private var oldSearchTimes = 0

    constructor(context: Context) : super(context) {
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    }

    fun setShowTop(showTop: Boolean) {
        isShowTop = showTop
    }

    override fun getLayoutId() = R.layout.view_origin_info

    /**
     * Every lookup and listener uses null-aware calls, so an id missing from the layout leaves its
     * field null and the matching steps are skipped.
     */
    override fun initData() {
        llHead = view?.findViewById(R.id.llHead)
        wordText = view?.findViewById(R.id.wordText)
        engImg = view?.findViewById(R.id.engImg)
        playUsLayout = view?.findViewById(R.id.playUsLayout)
        playEngLayout = view?.findViewById(R.id.playEngLayout)
        engPhonetic = view?.findViewById(R.id.engPhonetic)
        view_eng = view?.findViewById(R.id.view_eng)
        usImg = view?.findViewById(R.id.usImg)
        usPhonetic = view?.findViewById(R.id.usPhonetic)
        view_us = view?.findViewById(R.id.view_us)
        followReadLayout = view?.findViewById(R.id.followReadLayout)
        followReadText = view?.findViewById(R.id.followReadText)
        workTagFlowLayout = view?.findViewById(R.id.workTagFlowLayout)
        tvReport = view?.findViewById(R.id.tvReport)
        phoneticInfo = view?.findViewById(R.id.phoneticInfo)
        wordText?.typeface = serifBold

        playEngLayout?.setOnClickListener {
            // Repeated taps within the helper's double-click window are dropped before any request
            // is made.
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Both cached URLs go along with the UK choice. On success ukSpeechUrl takes the
            // result's ukVoicePath even when it is null, so an empty result also clears the cached
            // value, and playback goes to clickPhonetics with engImg as the icon.
            SpeakUrlManager.onClickPlaySpeak(
                dictionaryId,
                queryWord,
                WordSpeechEnum.UK_SPEECH,
                ukSpeechUrl,
                usSpeechUrl,
                object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(result: SpeakUrlBean?) {
                        ukSpeechUrl = result?.ukVoicePath
                        if (!TextUtils.isEmpty(ukSpeechUrl)) {
                            ukSpeechUrl?.let { clickPhonetics?.onCallbackSpeech(it, engImg) }
                        } else {
                            "音标内容异常".showToastShort()
                        }
                    }

                    override fun onFail(
                        code: Int,
                        errorCode: String?,
                        errorMessage: String?,
                        tip: String?
                    ) {
                        // The base failure handling runs first, then a toast shows the numeric
                        // code.
                        super.onFail(code, errorCode, errorMessage, tip)
                        "请求音标音频地址失败，code：[$code]".showToastShort()
                    }
                })
        }

        playUsLayout?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Same as the UK handler, but it reads usVoicePath into usSpeechUrl and passes usImg.
            SpeakUrlManager.onClickPlaySpeak(
                dictionaryId,
                queryWord,
                WordSpeechEnum.US_SPEECH,
                ukSpeechUrl,
                usSpeechUrl,
                object : RequestCallback<SpeakUrlBean?>() {
                    override fun onSuccess(result: SpeakUrlBean?) {
                        usSpeechUrl = result?.usVoicePath
                        if (!TextUtils.isEmpty(usSpeechUrl)) {
                            usSpeechUrl?.let { clickPhonetics?.onCallbackSpeech(it, usImg) }
                        } else {
                            "音标内容异常".showToastShort()
                        }
                    }

                    override fun onFail(
                        code: Int,
                        errorCode: String?,
                        errorMessage: String?,
                        tip: String?
                    ) {
                        super.onFail(code, errorCode, errorMessage, tip)
                        "请求音标音频地址失败，code：[$code]".showToastShort()
                    }
                })
        }

        followReadLayout?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The `!!` below relies on this check that both the word and the dictionary id are
            // non-empty. The phonetic arguments are the displayed texts with their 英[...] or
            // 美[...] wrapper, and they become "null" if that TextView is absent.
            if (queryWord.isNullOrEmpty() || dictionaryId.isNullOrEmpty()) {
                "单词内容异常".showToastShort()
            } else {
                clickFollowRead?.clickFollowRead(
                    queryWord!!,
                    usSpeechUrl ?: "",
                    ukSpeechUrl ?: "",
                    dictionaryId!!,
                    usPhonetic?.text.toString(),
                    engPhonetic?.text.toString()
                )
            }
        }

        tvReport?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Opens the report dialog anchored on the tapped view, with the current dictionaryId
            // and the fixed argument 3.
            ReportErrorHelper.showDialog(context, it, dictionaryId, 3)
        }

    }

    /**
     * @param query  单词
     * @param phonetics  音标
     * @param dictionaryId  词典Id
     */
    fun setData(
        query: String?,
        phonetics: WordDetailBean.WordsTranslateInfo.Phonetics?,
        commonThemeTags: List<String>?,
        dictionaryId: String,
        oldSearchTimes: Int,
        clickFollowRead: IClickFollowReadListener?,
        clickPhonetics: IClickPhoneticsListener?,
        hasReported: Boolean,
    ) {
        // These fields are what the click handlers from initData read later.
        queryWord = query
        this.dictionaryId = dictionaryId
        this.clickFollowRead = clickFollowRead
        this.clickPhonetics = clickPhonetics
        //判断是否需要换行
        var mOrientation = 0
        // The length is 0 whenever phonetics or ukPhonetic is null, even if a US phonetic exists.
        // Otherwise it is the sum of both lengths. Orientation 0 and 1 are LinearLayout's
        // horizontal and vertical, and the divider views show only in the horizontal case.
        val phoneticLength = if (phonetics == null || phonetics.ukPhonetic == null ) 0 else {
            phonetics.ukPhonetic!!.length + (phonetics.usPhonetic?.length ?: 0)
        }
        if (phoneticLength > maxQueryCount) {
            mOrientation = 1
        }
        phoneticInfo?.orientation = mOrientation
        view_eng?.visibility(mOrientation == 0)
        view_us?.visibility(mOrientation == 0)
        // Horizontal layout zeroes the top margins of the US button and the follow-read button.
        // Reassigning the params makes the view request a new layout.
        if (mOrientation == 0){
            playUsLayout?.layoutParams = setTopMargin(playUsLayout?.layoutParams)
            followReadLayout?.layoutParams = setTopMargin(followReadLayout?.layoutParams)
        }
        if (isShowTop) {
            llHead?.visible()
        } else {
            // Without the top block the root gets 24dp side padding, 32dp bottom padding and a
            // rounded-bottom background, and the phonetic row gets an 8dp top margin.
            view?.setPadding(resources.getDimensionPixelOffset(R.dimen.dp_24), 0,
                resources.getDimensionPixelOffset(R.dimen.dp_24), resources.getDimensionPixelOffset(R.dimen.dp_32))
            view?.background = ContextCompat.getDrawable(context, R.drawable.back_bottom_radius)
            (phoneticInfo?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = resources.getDimensionPixelOffset(R.dimen.dp_8)
            llHead?.gone()
        }

        // The word is written only while its view is visible and is padded with a space on each
        // side; a null query shows as " null ".
        if (wordText != null && wordText?.visibility == View.VISIBLE){
            " $query ".run {
                wordText?.text = this
            }
        }

        // When phonetics is null, the phonetic texts, button visibility and speech URLs keep
        // whatever the previous call set.
        if (phonetics != null) {
            var hasPhonetic = false
            ukSpeechUrl = phonetics.ossUkSpeech
            usSpeechUrl = phonetics.ossUsSpeech
            if (TextUtils.isEmpty(phonetics.ukPhonetic)) {
                engPhonetic?.text = ""
                playEngLayout?.gone()
            } else {
                "英[${phonetics.ukPhonetic?:""}]".run {
                    engPhonetic?.text = this
                }
                playEngLayout?.visible()
                hasPhonetic = true
            }

            if (TextUtils.isEmpty(phonetics.usPhonetic)) {
                usPhonetic?.text = ""
                playUsLayout?.gone()
            } else {
                "美[${phonetics.usPhonetic?:""}]".run {
                    usPhonetic?.text = this
                }
                playUsLayout?.visible()
                hasPhonetic = true
            }

            // Follow-read is shown only if at least one of the UK or US phonetics is non-empty.
            if (hasPhonetic){
                followReadLayout?.visible()
            }else{
                followReadLayout?.gone()
            }
        }

        // Theme tags come first and the count tag is appended last, e.g. oldSearchTimes 3 adds
        // "第3次查询" and passes searchTime true to setList.
        val list = ArrayList<String>()
        commonThemeTags?.run { list.addAll(this) }
        this.oldSearchTimes = oldSearchTimes
        val searchTime = oldSearchTimes >= showSearchTime
        if (searchTime){
            list.add("第" + oldSearchTimes + "次查询")
        }

        // The dictionary id and count reach the tag view on every call, but setList runs only when
        // there is at least one tag.
        workTagFlowLayout?.dictionaryId = dictionaryId
        workTagFlowLayout?.oldSearchTimes = this.oldSearchTimes
        if (list.isNotEmpty()){
            workTagFlowLayout?.setList(list, searchTime)
        }

        // The report link is hidden for queries containing Chinese; ReportErrorHelper then adjusts
        // it further from hasReported.
        if (query.containChinese()) {
            tvReport?.visibility = View.GONE
        } else {
            tvReport?.visibility = View.VISIBLE
        }
        //历史上报过
        ReportErrorHelper.setReportInfo(hasReported, tvReport)
    }

    /**
     * The params are changed in place only when they are LinearLayout params, and the same object
     * is returned so the caller can reassign it.
     */
    private fun setTopMargin(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
        if (layoutParams != null && layoutParams is LinearLayout.LayoutParams){
            layoutParams.topMargin = 0
        }
        return layoutParams
    }

}
