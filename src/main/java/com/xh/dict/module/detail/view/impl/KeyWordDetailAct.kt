/*
 * Shows the dictionary entry for a word passed in the launching intent: initIntent asks
 * WordDetailsPresenter for the data, and the presenter answers through setChineseDetail or
 * setDetailData. Each answer clears the header container and content list, adds one header view
 * (single character, phrase or English word) and then adds a section layout for each field of the
 * bean that has content. The type field records which header is current so setCollected can pass
 * the collect mark to it. isUseCollect records whether the collect state changed on this screen or
 * a child detail screen, and it decides the result code on leaving. EventBus handlers keep the
 * collect mark and search counts in step with other screens.
 */
package com.xh.dict.module.detail.view.impl

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.popwindow.BackAppView
import com.xh.dict.R
import com.xh.dict.common.Constants
import com.xh.dict.common.LogUtil
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.event.UpdateCollectEvent
import com.xh.dict.event.UpdateSearchCountEvent
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.CollectType
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.detailLayout.CharacterLayout
import com.xh.dict.module.detail.detailLayout.InternetExplainLayout
import com.xh.dict.module.detail.detailLayout.OriginInfoLayout
import com.xh.dict.module.detail.detailLayout.PhraseLayout
import com.xh.dict.module.detail.detailLayout.SearchTimesView
import com.xh.dict.module.detail.detailLayout.TranslationLayout
import com.xh.dict.module.detail.detailLayout.WordExampleLayout
import com.xh.dict.module.detail.detailLayout.WordExplainLayout
import com.xh.dict.module.detail.detailLayout.WordFormChangeLayout
import com.xh.dict.module.detail.detailLayout.WordInfoView
import com.xh.dict.module.detail.detailLayout.chinese.CharBasicExplainLayout
import com.xh.dict.module.detail.detailLayout.chinese.CharCommonWordsLayout
import com.xh.dict.module.detail.detailLayout.chinese.CharDetailLayout
import com.xh.dict.module.detail.detailLayout.chinese.WordsIdiomLayout
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener
import com.xh.dict.module.detail.listener.IClickFormWordListener
import com.xh.dict.module.detail.listener.IClickLookMore
import com.xh.dict.module.detail.listener.ICollect
import com.xh.dict.module.detail.listener.ISearchData
import com.xh.dict.module.detail.presenter.impl.WordDetailsPresenter
import com.xh.dict.module.detail.view.IWordDetailsView
import com.xh.dict.module.wordbook.ui.impl.WordBookActivity
import com.xh.xhcore.common.base.XhBasePresenter

import kotlinx.android.synthetic.main.act_keyword_detail.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * <pre>
 *     desc   : 查词请求入口
 * </pre>
 */
class KeyWordDetailAct() :BaseActivity(), IWordDetailsView, View.OnClickListener, ICollect {

    /**
     * Lateinit and first assigned in initIntent. It also fills two OriginInfoLayout parameters and
     * serves as the word-form click listener. onDestroy calls stopPlay on it.
     */
    private lateinit var detailHelper:DetailHelper
    /**
     * Dictionary type from the intent. It is sent with the first query and with collectWord. Each
     * child detail screen opened from a word link gets it, so those screens query the same
     * dictionary.
     */
    private var paramsDicType:String? = null
    companion object{
        val KEYWORD_REQUEST_CODE = 1001
    }

    /**
     * Passed to the presenter with the first query. Only the process-text entry clears it.
     */
    private var isNeedCount: Boolean = true;
    /**
     * Id of the entry currently shown, set by each result callback. onUpdateCollect compares event
     * ids against it.
     */
    private var dictionaryId:String? = null
    /**
     * Looked up in onCreate and again after every English result. findViewById returns null when
     * the inflated layout lacks the id, so all uses go through safe calls.
     */
    private var workTagFlowLayout: SearchTimesView? = null


    override fun initPresenter(): XhBasePresenter<IWordDetailsView>? {
        return initWordDetailsPresenter()
    }

    /**
     * type picks which header setCollected updates. It starts as WORD, so a setCollected call
     * before any result reaches wordInfoView, which is null until setDetailData builds it.
     */
    private val CHARACTER = 1
    private val PHRASE = 2
    private val WORD = 0
    private var type = WORD
    /**
     * Only the header that matches type gets collect updates. The other two keep whatever instance
     * was last built.
     */
    private var wordInfoView: WordInfoView? = null
    private var character: CharacterLayout? = null
    private var phrase: PhraseLayout? = null

    //集合回来后状态
    private var collectType = CollectType.NO_COLLECT
    /**
     * Decides the code setBackResult returns. Once onActivityResult sets it, it stays true.
     */
    private var isUseCollect: Boolean = false


    /**
     * The rest of the class reaches the presenter through "as? WordDetailsPresenter". If this
     * returned another type, those calls would quietly do nothing.
     */
    fun initWordDetailsPresenter():WordDetailsPresenter{
        return  WordDetailsPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar colour is set before super.onCreate, and isInitStatusBar returns false,
        // so the base class does not apply its own colour.
        StatusBarCompat.setStatusBarColor(
            this,
            resources.getColor(R.color.color_f5f5f5)
        )
        StatusBarCompat.compatStatusBarColor(this, true)
        super.onCreate(savedInstanceState)
        // The content view must exist before initIntent runs, because initIntent shows or hides
        // views and may show the back bar.
        setContentView(R.layout.act_keyword_detail)
        workTagFlowLayout = findViewById(R.id.workTagFlowLayout)
        initIntent()
        initHeight()
        findViewById<ImageView>(R.id.iv_detail_back)?.setOnClickListener(this)
    }

    private var curScreenHeight = 0
    /**
     * Stores the display height in pixels. CharDetailLayout and WordsIdiomLayout receive it when
     * they are built.
     */
    private fun initHeight() {
        val outMetrics = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(outMetrics)
        curScreenHeight = outMetrics.heightPixels
    }

    /**
     * jumpCode defaults to 0 when the extra is missing. DetailHelper is created here, before the
     * query is sent, so the result callbacks can hand it to layouts.
     */
    private fun initIntent(){
        val searchWord =
            intent.getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR")
        val jumpCode = intent.getIntExtra("jump_in_page_code",0)
        paramsDicType = intent.getStringExtra("word_book_dic_type")
        detailHelper = DetailHelper(this,jumpCode,paramsDicType)
        // Handled before the query below because it clears isNeedCount, which that query reads.
        // This entry also shows a bar for returning to the calling app, using that app's package
        // name and label.
        if(jumpCode == Constants.PROCESS_TEXT_ACTIVITY_CODE){
            val packageName =
                intent.getStringExtra("other_package_name")
            val packageLabel =
                intent.getStringExtra("other_package_label")
            showBackView(packageName,packageLabel)
            isNeedCount = false
        }
        // A null or blank word shows the empty layout and sends no request. The screen then stays
        // empty.
        if(searchWord.isNullOrBlank()){
            findViewById<FrameLayout>(R.id.fra_emptyLayout)?.visible()
        }else{
            findViewById<FrameLayout>(R.id.fra_emptyLayout)?.gone()
            (presenter as? WordDetailsPresenter)?.getDetailData(
                searchWord,
                isNeedCount,
                false,
                paramsDicType
            )
        }
    }

    /**
     * Both values may be null when the extras are missing; they are passed to the bar as they are.
     */
    private fun showBackView(packageName: String?, packageLabel: String?) {
        val backView = findViewById<BackAppView>(R.id.backAppView)
        backView?.visible()
        backView?.setData(
            packageName,
            packageLabel
        )
    }


    override fun setNetworkFail() {

    }


    override fun setChineseDetail(
        chineseDetail: ChineseDetailBean?,
        isHaveTipCollect: Boolean
    ) {
        // Saved here and written back at the end, because every setCollected call below forces the
        // flag to true.
        val usedCollect = isUseCollect
        // The empty layout is visible exactly when the bean is null. Its icon and text are then
        // switched to the no-result image and message.
        findViewById<FrameLayout>(R.id.fra_emptyLayout)?.visibility(chineseDetail == null)
        if (fra_emptyLayout.visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.fra_emptyLayout)
                ?.findViewById<ImageView>(R.id.iv_noData)?.setImageResource(R.mipmap.empty_search)
            findViewById<FrameLayout>(R.id.fra_emptyLayout)?.findViewById<TextView>(R.id.tv_noData)
                ?.text = resources.getText(R.string.no_search_data)
        }

        findViewById<LinearLayout>(R.id.ll_content)?.visibility(chineseDetail != null)
        if(chineseDetail ==null){
            return
        }
        //优先清除内容区域
        ll_content?.removeAllViews()

        // Stored for onUpdateCollect. The header receives "" when the bean has no id.
        val dictionaryId = chineseDetail.dictionaryId
        this.dictionaryId = dictionaryId
        val hasReportError = chineseDetail.isHasReportError
        val wordInfoBean = chineseDetail.wordsTranslateInfo
        // With no translate info, no header or sections are built. The setCollected call after
        // this block still runs against whichever header type was last set.
        wordInfoBean?.let { translateInfo ->
            val isOneChar = translateInfo.isSingleWord
            val query = translateInfo.words
            // isSingleWord chooses the layout. A single character gets CharacterLayout with
            // radicals and strokes; anything else gets PhraseLayout.
            if (isOneChar) {
                // The header container is cleared first so that repeated results do not stack
                // headers.
                head?.removeAllViews()
                character = CharacterLayout(this)
                character?.showCollect()
                type = CHARACTER
                // Missing radicals, strokes or id become "", and a missing stroke count becomes 0,
                // so the header never receives null for them.
                character?.setData(
                    query, translateInfo.pinyin, translateInfo.searchTimes,
                    translateInfo.wordInfo?.radicals ?: "", translateInfo?.wordInfo?.strokesNum ?:0, translateInfo.wordInfo?.strokes
                        ?: "", dictionaryId ?: "",hasReportError
                )
                // Routes the header's collect clicks to collect() on this activity.
                character?.callBack = this
                head?.addView(character)
                // A 1-pixel-wide spacer, dp_12 tall, that separates the header from the first
                // section.
                ll_content?.addView(
                    View(this),
                    LinearLayout.LayoutParams(1, resources.getDimensionPixelOffset(R.dimen.dp_12))
                )
                // Basic explanations are added only when the list is non-empty. The same block is
                // repeated in the phrase branch.
                translateInfo.explains?.takeIf { it.isNotEmpty() }?.apply {
                    val basicExplainLayout = CharBasicExplainLayout(this@KeyWordDetailAct)
                    basicExplainLayout.setData(
                        isOneChar, translateInfo.explains
                    )
                    ll_content?.addView(basicExplainLayout)
                }

                translateInfo.wordInfo?.let { wordInfo ->
                    wordInfo.details?.let { details ->
                        if (details.isNotEmpty()) {
                            val detailLayout = CharDetailLayout(this@KeyWordDetailAct,true,curScreenHeight)
                            detailLayout.setData(query, details,object : IClickLookMore{
                                override fun clickLookMore(queryWord: String, isWord: Boolean) {
                                    // The details are written as JSON to MMKV under the shared key
                                    // right before the more-explanation screen opens.
                                    MMKVManager.put("more_chinese_explain_key",Gson().toJson(details))
                                    AppRouterManager.toMoreChineseExplain(this@KeyWordDetailAct,queryWord,isWord)
                                }
                            }
                            )
                            ll_content?.addView(detailLayout)
                        }
                    }

                    // Tapping a common word opens another instance of this activity with
                    // KEY_WORD_DETAIL_ACTIVITY_CODE and the same dictionary type.
                    wordInfo.phrases?.let { phrases ->
                        if (phrases.isNotEmpty()) {
                            val commonWordsLayout =
                                CharCommonWordsLayout(this@KeyWordDetailAct)
                            val title = resources.getString(R.string.title_common_words)
                            commonWordsLayout.setData(title, phrases, object : IClickFormWordListener{
                                override fun clickOtherFormWord(words: String) {
                                    AppRouterManager.toKeyWordDetailAct(this@KeyWordDetailAct,words,Constants.KEY_WORD_DETAIL_ACTIVITY_CODE,paramsDicType)
                                }
                            })
                            ll_content?.addView(commonWordsLayout)
                        }

                    }
                }
            } else {
                head?.removeAllViews()
                phrase = PhraseLayout(this)
                phrase?.showCollect()
                type = PHRASE
                phrase?.setData(
                    query, translateInfo.pinyin, translateInfo.searchTimes,
                    dictionaryId ?: "",hasReportError
                )
                phrase?.callBack = this
                head?.addView(phrase)
                ll_content?.addView(
                    View(this),
                    LinearLayout.LayoutParams(1, resources.getDimensionPixelOffset(R.dimen.dp_12))
                )
                translateInfo.explains?.takeIf { it.isNotEmpty() }?.apply {
                    val basicExplainLayout = CharBasicExplainLayout(this@KeyWordDetailAct)
                    basicExplainLayout.setData(
                        isOneChar, translateInfo.explains
                    )
                    ll_content?.addView(basicExplainLayout)
                }
                // Written as soon as phraseInfo exists and again on each look-more click. The
                // character branch uses the same key, so the latest write wins.
                val phraseInfo = translateInfo.phraseInfo
                if(phraseInfo !=null){
                    MMKVManager.put("more_chinese_explain_key",Gson().toJson(phraseInfo))
                }
                //成语
                if (phraseInfo?.details?.isNotEmpty() == true ||
                    phraseInfo?.comefrom?.isNotEmpty() == true || phraseInfo?.example?.isNotEmpty() == true
                ) {
                    val hanziMoreLayout = WordsIdiomLayout(this@KeyWordDetailAct,true,curScreenHeight)
                    hanziMoreLayout.setData(
                        query, phraseInfo?.details, phraseInfo?.comefrom, phraseInfo?.example,
                        object : IClickLookMore {
                            override fun clickLookMore(
                                queryWord: String,
                                isWord: Boolean
                            ) {
                                MMKVManager.put("more_chinese_explain_key",Gson().toJson(phraseInfo))
                                AppRouterManager.toMoreChineseExplain(this@KeyWordDetailAct,queryWord,isWord)
                            }
                        }
                    )
                    ll_content?.addView(hanziMoreLayout)
                }
                // Synonyms (jin) and antonyms (fan) below reuse CharCommonWordsLayout with
                // different titles. A tap on an item opens a new detail screen.
                if (phraseInfo?.jin?.isNotEmpty() == true) {
                    val wordSameWordLayout = CharCommonWordsLayout(this@KeyWordDetailAct)
                    val title = resources.getString(R.string.title_synonym)
                    wordSameWordLayout.setData(title, phraseInfo.jin, object : IClickFormWordListener {
                        override fun clickOtherFormWord(words: String) {
                            AppRouterManager.toKeyWordDetailAct(this@KeyWordDetailAct,words,Constants.KEY_WORD_DETAIL_ACTIVITY_CODE,paramsDicType)
                        }

                    })
                    ll_content?.addView(wordSameWordLayout)
                }
                if (phraseInfo?.fan?.isNotEmpty() == true) {
                    val wordOppositeWordLayout = CharCommonWordsLayout(this@KeyWordDetailAct)
                    val title = resources.getString(R.string.title_antonym)
                    wordOppositeWordLayout.setData(title, phraseInfo.fan, object : IClickFormWordListener {
                        override fun clickOtherFormWord(words: String) {
                            AppRouterManager.toKeyWordDetailAct(this@KeyWordDetailAct,words,Constants.KEY_WORD_DETAIL_ACTIVITY_CODE,paramsDicType)
                        }

                    })
                    ll_content?.addView(wordOppositeWordLayout)
                }
            }
            // A non-empty wordsBookId counts as collected; null or "" counts as not collected.
            setCollected(!TextUtils.isEmpty(chineseDetail.wordsBookId))
        }
        setCollected(!TextUtils.isEmpty(chineseDetail?.wordsBookId))
        // Restores the value saved at the start. The setCollected calls above set it to true.
        isUseCollect = usedCollect
    }

    /**
     * Same empty-layout handling as setChineseDetail; this path builds the English word page.
     */
    override fun setDetailData(detail: WordDetailBean?, isHaveTipCollect: Boolean) {
        findViewById<FrameLayout>(R.id.fra_emptyLayout)?.visibility(detail == null)
        if (fra_emptyLayout.visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.fra_emptyLayout)
                ?.findViewById<ImageView>(R.id.iv_noData)?.setImageResource(R.mipmap.empty_search)
            findViewById<FrameLayout>(R.id.fra_emptyLayout)?.findViewById<TextView>(R.id.tv_noData)
                ?.text = resources.getText(R.string.no_search_data)
        }
        findViewById<LinearLayout>(R.id.ll_content)?.visibility(detail != null)
        if(detail == null){
            workTagFlowLayout = findViewById(R.id.workTagFlowLayout)
            return
        }
        //优先清除内容区域
        ll_content?.removeAllViews()
        // The header and content are cleared, and a fresh WordInfoView becomes the only header,
        // with type set to WORD.
        head?.removeAllViews()
        wordInfoView = WordInfoView(this)
        wordInfoView?.callBack = this
        type = WORD
        head.addView(wordInfoView)

        //若有收藏状态走收藏状态
        val usedCollect = isUseCollect
        setCollected(!TextUtils.isEmpty(detail.wordsBookId))
        dictionaryId = detail.dictionaryId

        // Inside apply, names such as query, phonetics, translation and wfs resolve to fields of
        // wordsTranslateInfo.
        detail.wordsTranslateInfo?.apply {
            // When explains is null or empty, the page shows the plain translation instead of the
            // explanation list. An empty explains list therefore produces a TranslationLayout.
            val isCN = explains.isNullOrEmpty()
            val hasReportError = detail.isHasReportError
            wordInfoView?.setData(dictionaryId, query, hasReportError)

            val originInfoLayout = OriginInfoLayout(this@KeyWordDetailAct)
            originInfoLayout.setShowTop(false)
            // The same DetailHelper fills two parameters of setData, along with the entry's id,
            // search times and report flag.
            originInfoLayout.setData(query,phonetics,tags,dictionaryId,searchTimes,detailHelper,detailHelper,hasReportError)
            ll_content?.addView(originInfoLayout)

            if (isCN) {
                val translationLayout =
                    TranslationLayout(this@KeyWordDetailAct)

                translationLayout.setData(translation)
                ll_content?.addView(translationLayout)
            } else {
                explains?.let { explains ->
                    if (explains.isNotEmpty()) {
                        val wordExplainLayout =
                            WordExplainLayout(this@KeyWordDetailAct)
                        wordExplainLayout.setData(explains)
                        ll_content?.addView(wordExplainLayout)
                    }
                }
            }

            // Word forms link to other entries through detailHelper, opened with
            // KEY_WORD_DETAIL_ACTIVITY_CODE and this dictionary type.
            wfs?.let { wfs ->
                if (wfs.isNotEmpty()) {
                    val wfLayout =
                        WordFormChangeLayout(this@KeyWordDetailAct)
                    wfLayout.setData(wfs, detailHelper as IClickFormWordListener,Constants.KEY_WORD_DETAIL_ACTIVITY_CODE,paramsDicType)
                    ll_content?.addView(wfLayout)
                }
            }

            wordExampleList?.let { wordExampleList ->
                if (wordExampleList.isNotEmpty()) {
                    val wordExampleLayout =
                        WordExampleLayout(this@KeyWordDetailAct)
                    // The listener holds the full example list for its look-more action.
                    wordExampleLayout.setData(query, wordExampleList, ExampleLookMoreListener(wordExampleList, this@KeyWordDetailAct))
                    ll_content?.addView(wordExampleLayout)
                }
            }
            web?.let { webList ->
                if (webList.isNotEmpty()) {

                    // The web explanations are stored in MMKV as JSON before the section is built.
                    MMKVManager.put("more_internet_key", Gson().toJson(webList))
                    val internetExplainLayout =
                        InternetExplainLayout(this@KeyWordDetailAct)
                    internetExplainLayout.setData(query, webList, WebLookMoreListener(webList, this@KeyWordDetailAct))
                    ll_content?.addView(internetExplainLayout)
                }
            }
        }
        //先走有无收藏词条
        setCollected(!TextUtils.isEmpty(detail.wordsBookId))
        isUseCollect = usedCollect

        // Looked up again so onUpdateSearchCount uses the view in the current layout.
        workTagFlowLayout = findViewById(R.id.workTagFlowLayout)
    }


    override fun setHistoryData(collectWords: List<ISearchData>?, isHistoryData: Boolean) {

    }

    override fun updateAssociateState(
        dictionaryId: String,
        wordBookId: String
    ) {

    }

    /**
     * A call marks collect as used, which makes setBackResult report 131 instead of RESULT_OK.
     * Showing a result keeps the mark as it was.
     */
    override fun setCollected(isCollect: Boolean) {
        // The mark follows the argument, and isUseCollect becomes true on every call whatever the
        // argument is.
        collectType = if (isCollect) CollectType.COLLECTED else CollectType.NO_COLLECT
        isUseCollect = true
        // The three constants cover every value type takes, so every call updates one header,
        // unless that header is null.
        when (type) {
            WORD -> wordInfoView?.setCollect(isCollect)
            CHARACTER -> character?.setCollect(isCollect)
            PHRASE -> phrase?.setCollect(isCollect)
        }
    }


    /**
     * Only the back icon is registered here. It goes through onBackPressed so that the result code
     * is set.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_detail_back -> {
                onBackPressed()
            }
            else -> {
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.act_keyword_detail
    }

    override fun isInitStatusBar(): Boolean {
        return false
    }

    /**
     * Does not call super; setBackResult sets the result and finishes the activity.
     */
    override fun onBackPressed() {
        setBackResult()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Playback is stopped before the base class is destroyed.
     */
    override fun onDestroy() {
        detailHelper.stopPlay()
        super.onDestroy()
    }

    override fun showCollectTip() {

    }

    /**
     * A true argument cancels the collect and a false one collects under the current dictionary
     * type. The header views reach this method through their callBack.
     */
    override fun collect(collect: Boolean) {
        if (collect) {
            (presenter as? WordDetailsPresenter)?.cancelCollectWord()
        } else {
            (presenter as? WordDetailsPresenter)?.collectWord(paramsDicType)
        }
    }

    /**
     * Runs on the main thread. The header mark changes only when the event's id matches the shown
     * entry (TextUtils.equals also treats two nulls as equal). The presenter gets the new collect
     * id for every event. Because setCollected is used, a matching event also makes the result
     * code report a collect change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollect(event: UpdateCollectEvent) {
        val dictionaryId = event.dictionaryId
        val collected = event.isCollected
        if (TextUtils.equals(dictionaryId, this@KeyWordDetailAct.dictionaryId)) {
            this@KeyWordDetailAct.setCollected(collected)
        }
        (presenter as? WordDetailsPresenter)?.updateCollectId(dictionaryId, event.collectId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSearchCount(event: UpdateSearchCountEvent) {
        // Updated first without a visibility check, then again by dictionary type below.
        workTagFlowLayout?.updateSearchTags(
            event.dictionaryId,
            event.searchTime
        )

        // A null presenter or type falls through to the logging branch.
        val type = (presenter as? WordDetailsPresenter)?.getCurRealType(paramsDicType)?.value
        when (type) {
            // Mandarin entries refresh three SearchTimesViews found by id. Each one is skipped if
            // it is missing or GONE.
            DictTypeEnum.MANDARIN_DICTIONARY.value -> {
                val dictionaryId = event.dictionaryId
                val newCount = event.searchTime
                val tags = findViewById<SearchTimesView>(R.id.flow_wordTagVertical)
                val horizon = findViewById<SearchTimesView>(R.id.flow_wordTagHorizon)
                val searchTimes = findViewById<SearchTimesView>(R.id.flow_wordSearchLayout)
                updateSearchTag(horizon, dictionaryId, newCount)
                updateSearchTag(tags, dictionaryId, newCount)
                updateSearchTag(searchTimes, dictionaryId, newCount)
            }
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value -> {
                updateSearchTag(
                    workTagFlowLayout, event.dictionaryId,
                    event.searchTime
                )
            }
            else -> {
                LogUtil.e("获取词典类型异常")
            }
        }
    }

    /**
     * Skips only null and GONE views. An INVISIBLE view is still updated.
     */
    private fun updateSearchTag(searchView: SearchTimesView?, dictionaryId: String, newCount: Int) {
        if (searchView != null) {
            if (searchView.visibility != View.GONE) {
                searchView.updateSearchTags(dictionaryId, newCount)
            }
        }
    }

    private fun setBackResult() {
        // The intent is only result data; setResult does not start WordBookActivity.
        val intent = Intent(this@KeyWordDetailAct, WordBookActivity::class.java)
        // A collect change on this screen, from an event, or reported by a child screen returns
        // WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE. Otherwise it returns RESULT_OK.
        setResult(if (isUseCollect) Constants.WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE else RESULT_OK, intent)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The flag only ever turns on here. For example, if screen A opens B and B collects a
        // word, B returns the code, A adopts it, and A then returns the same code when it closes.
        if (!isUseCollect) {
            isUseCollect = resultCode == Constants.WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 套用父类，无需改变生命周期
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }
}
