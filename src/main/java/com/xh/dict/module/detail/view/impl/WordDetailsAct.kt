/*
 * Runs a dictionary lookup screen with a search box and one scrollable area that stacks a section
 * view for each part of an English or Chinese result. Typing and focus changes ask the presenter
 * for history or suggestions, which come back through setHistoryData. Submitting, tapping a row or
 * arriving from another page goes through toGetWordDetail to the presenter, which answers through
 * setDetailData or setChineseDetail. Before setWord changes the text, it sets the flags
 * isNotInputWord and isNeedAssociateData so the watcher and the next focus know the change came
 * from code. A delayed runnable shows a collect tip, EventBus events refresh the collect state and
 * search counts, and closing returns a result code that depends on whether setCollected ever ran.
 */
package com.xh.dict.module.detail.view.impl

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.alex.voice.listener.PlayerListener
import com.alex.voice.player.SMediaPlayer
import com.google.gson.Gson
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.callback.ListItemListener
import com.xh.component.base.callback.OnItemClickListener
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.consts.DictTypeEnum
import com.xh.component.base.dialogs.DialogUtils
import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.manager.UserManager
import com.xh.dict.R
import com.xh.dict.bean.ExtendConfigResponseBean
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.Constants
import com.xh.dict.common.InputMethodUtil
import com.xh.dict.common.LogUtil
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.StringUtils
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.event.SearchWordEvent
import com.xh.dict.event.UpdateCollectEvent
import com.xh.dict.event.UpdateSearchCountEvent
import com.xh.dict.manager.AppRouterManager
import com.xh.dict.manager.VoicePlayManager
import com.xh.dict.module.detail.adapter.SearchAdapter
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.bean.Collect
import com.xh.dict.module.detail.bean.SearchDataType
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.detailLayout.CharacterLayout
import com.xh.dict.module.detail.detailLayout.DictTypeView
import com.xh.dict.module.detail.detailLayout.InternetExplainLayout
import com.xh.dict.module.detail.detailLayout.OriginInfoLayout
import com.xh.dict.module.detail.detailLayout.PhraseLayout
import com.xh.dict.module.detail.detailLayout.SearchTimesView
import com.xh.dict.module.detail.detailLayout.TranslationLayout
import com.xh.dict.module.detail.detailLayout.WordExampleLayout
import com.xh.dict.module.detail.detailLayout.WordExplainLayout
import com.xh.dict.module.detail.detailLayout.WordFormChangeLayout
import com.xh.dict.module.detail.detailLayout.chinese.CharBasicExplainLayout
import com.xh.dict.module.detail.detailLayout.chinese.CharCommonWordsLayout
import com.xh.dict.module.detail.detailLayout.chinese.CharDetailLayout
import com.xh.dict.module.detail.detailLayout.chinese.WordsIdiomLayout
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener
import com.xh.dict.module.detail.listener.IClickFollowReadListener
import com.xh.dict.module.detail.listener.IClickFormWordListener
import com.xh.dict.module.detail.listener.IClickLookMore
import com.xh.dict.module.detail.listener.IClickPhoneticsListener
import com.xh.dict.module.detail.listener.IDetailData
import com.xh.dict.module.detail.listener.ISearchData
import com.xh.dict.module.detail.presenter.impl.FollowReadPresenter
import com.xh.dict.module.detail.presenter.impl.WordDetailsPresenter
import com.xh.dict.module.detail.view.IWordDetailsView
import com.xh.dict.module.main.ui.CollectTipPop
import com.xh.dict.module.wordbook.ui.impl.WordBookActivity
import com.zalnerex.provider.utils.JsonUtil
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuBridge
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import kotlinx.android.synthetic.main.activity_word_detail.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 单词详细解释界面
 */
class WordDetailsAct : BaseActivity(),
    IWordDetailsView,
    View.OnClickListener,
    IClickPhoneticsListener,
    IClickFollowReadListener,
    OnItemClickListener<ISearchData>,
    OnItemMenuClickListener {

    /**
     * Dictionary type taken from the "word_book_dic_type" extra. It may be null and is passed
     * unchanged to detail lookups, collecting, type resolution and the word-form section.
     */
    private var paramsDicType: String? = null

    override fun initPresenter(): WordDetailsPresenter = WordDetailsPresenter()

    override fun getLayoutResId(): Int = R.layout.activity_word_detail

    /**
     * Icon of the pronunciation that is playing or played last. stopAnim resets whatever icon this
     * field holds at the moment it runs.
     */
    private var view: ImageView? = null

    /**
     * Stops the frame animation only when the background is an AnimationDrawable, then puts back
     * the static play_blue background. It does nothing when no icon has been stored yet.
     */
    fun stopAnim() {
        view?.let {
            val frameAnim = it.background
            if (frameAnim is AnimationDrawable) {
                frameAnim.stop()
            }
            it.setBackgroundDrawable(null)
            it.setBackgroundResource(R.drawable.play_blue)
        }
    }

    /**
     * Removes the pending collect-tip runnable so the delayed popup cannot fire after teardown,
     * and stops playback through VoicePlayManager before the base onDestroy runs.
     */
    override fun onDestroy() {
        stopAnim()
        fra_collect?.removeCallbacks(runnable)
        VoicePlayManager.stopPlay()
        super.onDestroy()
    }

    override fun isInitStatusBar(): Boolean = false

    override fun useEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.color_f5f5f5))
        StatusBarCompat.compatStatusBarColor(this, true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_detail)

        // Dictionary-type changes go to dictBack. It reloads suggestions or repeats the lookup,
        // depending on whether the box has focus.
        type.callBack = dictBack
        // Swipe menus are built per row by createSwipeMenu. Menu taps come back to the
        // two-argument onItemClick.
        searchList?.setSwipeMenuCreator(createSwipeMenu())
        searchList?.setOnItemMenuClickListener(this)
        searchList?.itemAnimator = null
        searchList?.adapter = searchAdapter

        fra_collect?.setOnClickListener(this)
        iv_detail_back?.setOnClickListener(this)
        iv_deleteHistory?.setOnClickListener(this)

        searchList?.layoutManager = LinearLayoutManager(this)

        // Focus starts in the box. Each focus change is recorded in isAssociate, which dictBack
        // reads. Gaining focus cancels the delayed collect tip and, through initEmptyView, clears
        // the shown detail.
        clearEditText?.apply {
            requestFocus()
            addTextChangedListener(textWatcher)
            setOnEditorActionListener(onEditorListener)
            setOnFocusChangeListener { _, hasFocus ->
                isAssociate = hasFocus
                if (hasFocus) {
                    fra_collect?.removeCallbacks(runnable)
                    initEmptyView()
                }
            }
        }

        initIntent()
        // Fills curScreenHeight, which is handed to the Chinese detail and idiom sections when
        // they are built.
        initHeight()
        // LinkMovementMethod lets the clickable span that setEmpty puts into the no-data text
        // respond to taps.
        fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Clears the shown detail and hides the empty and collect views. When isNeedAssociateData is
     * set by setWord or a dictionary change, it asks for suggestions on the current text.
     * Otherwise it switches to the list after 200 ms. The flag is cleared on every call, so a
     * later focus without a new setWord takes the delayed path.
     */
    private fun initEmptyView() {
        ll_content?.removeAllViews()
        fra_emptyLayout.gone()
        fra_collect.gone()
        if (isNeedAssociateData) {
            (presenter as WordDetailsPresenter?)?.run {
                val inputWords = clearEditText?.text?.toString() ?: ""
                this.getWordAssociate(inputWords)
            }
        }
        if (!isNeedAssociateData) {
            clearEditText?.postDelayed({ setViewShow(false) }, 200L)
        }
        isNeedAssociateData = false
    }

    /**
     * Screen height in pixels, set once by initHeight and 0 until then.
     */
    private var curScreenHeight: Int = 0

    private fun initHeight() {
        val dm = DisplayMetrics()
        window.windowManager.defaultDisplay.getMetrics(dm)
        curScreenHeight = dm.heightPixels
    }

    /**
     * Only the index fragment and word book codes open straight to a detail, and those callers
     * must supply the word extra because it is force-unwrapped. That lookup passes false for
     * saving. Any other code, including the default 0 for a missing extra, loads the search
     * history instead.
     */
    private fun initIntent() {
        val goDetail = intent.getStringExtra("WORD_BOOK_GOTO_WORD_DETAIL_STR")
        val fromCode = intent.getIntExtra("jump_in_page_code", 0)
        val jumpToDetail = fromCode == Constants.INDEX_FRAGMENT_CODE || fromCode == Constants.WORD_BOOK_ACTIVITY_CODE
        paramsDicType = intent.getStringExtra("word_book_dic_type")
        if (jumpToDetail) {
            val curSearch = goDetail!!
            setWord(curSearch)
            toGetWordDetail(curSearch, false)
        } else {
            (presenter as WordDetailsPresenter?)?.initHistoryData()
        }
    }

    /**
     * Only rows whose view type is SEARCH_HISTORY_DATA get a right-side delete item dp_112 wide.
     * Every other row type gets an empty menu.
     */
    private fun createSwipeMenu(): SwipeMenuCreator {
        return SwipeMenuCreator { _, rightMenu, position ->
            val width = resources.getDimensionPixelSize(R.dimen.dp_112)
            when (searchAdapter.getItemViewType(position)) {
                SearchDataType.SEARCH_HISTORY_DATA.ordinal -> {
                    rightMenu.addMenuItem(
                        SwipeMenuItem(this)
                            .setBackground(R.color.color_red)
                            .setText("删除")
                            .setTextSize(22)
                            .setTextColor(Color.WHITE)
                            .setWidth(width).setHeight(-1)
                    )
                }
            }
        }
    }

    /**
     * Taps are dropped when OnClickHelper reports a fast double click.
     */
    override fun onClick(v: View?) {
        if (OnClickHelper.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_detail_back -> {
                setBackResult()
            }
            R.id.iv_deleteHistory -> {
                showCleanConfirmDialog()
            }
            // The collect button works as a toggle read from iv_collect's selected state, which
            // setCollected keeps in step with the shown entry.
            R.id.fra_collect -> {
                if (iv_collect.isSelected) {
                    (presenter as WordDetailsPresenter).cancelCollectWord()
                } else {
                    (presenter as WordDetailsPresenter?)?.collectWord(paramsDicType)
                }
            }
        }
    }

    /**
     * Dictionary id of the entry on screen. onUpdateCollect changes the collect icon only for
     * events that carry this same id.
     */
    private var dictionaryId: String? = null

    /**
     * 显示搜索单词联系关联历史记录数据
     */
    @Synchronized
    override fun setHistoryData(t: List<ISearchData>?, isHistory: Boolean) {
        // Suggestion results that arrive after the box was emptied are dropped, but history always
        // gets through. Either way the list replaces the detail area. The header is shown only for
        // history data, and a null or empty list clears the adapter.
        val curInput = clearEditText?.text?.toString()
        if (TextUtils.isEmpty(curInput) && !isHistory) {
            return // 输入框已清空时忽略联想结果
        }
        setViewShow(false)
        if (t.isNullOrEmpty()) {
            fra_historyHead?.gone()
            searchAdapter.clear()
        } else {
            fra_historyHead?.visibility(isHistory)
            searchAdapter.setData(t)
        }
        searchAdapter.notifyDataSetChanged()
    }

    /**
     * 设置搜索到的单词的详细翻译
     */
    override fun setDetailData(wordDetailsBean: WordDetailBean?, isHaveTipCollect: Boolean) {
        // setEmpty runs first so the collect and empty views match whether a bean arrived. The
        // collect tip is scheduled only when the collect button is visible and the caller reports
        // that no tip was shown before.
        setEmpty(wordDetailsBean)
        if (fra_collect.isVisible && !isHaveTipCollect) {
            showCollectTip()
        }
        if (wordDetailsBean != null) {
            // A non-empty wordsBookId means the entry is already in the word book.
            setCollected(!TextUtils.isEmpty(wordDetailsBean.wordsBookId))
            // Old sections are removed, then new ones are added in a fixed order: origin info,
            // translation or explanations, English definitions, synonyms, word forms, examples,
            // web explanations.
            ll_content?.removeAllViews()
            val wordBean = wordDetailsBean.wordsTranslateInfo
            if (wordBean != null) {
                val transExplains = wordBean.explains
                // Explanations take priority over the plain translation. TranslationLayout is
                // added only when the explain list is null or empty.
                val hadTransExplain = !(transExplains == null || transExplains.isEmpty())
                val curWords = wordBean.query
                dictionaryId = wordBean.dictionaryId
                // 第一部分：查询信息
                with(OriginInfoLayout(this)) {
                    val phonetics = wordBean.phonetics
                    val tags = wordBean.tags
                    val dicId = wordBean.dictionaryId
                    val originTimes = wordBean.searchTimes
                    val hasReportError = wordDetailsBean.isHasReportError
                    // The activity is passed as both click listeners, so speech taps and the
                    // follow-read button come back to onCallbackSpeech and clickFollowRead.
                    setData(
                        curWords,
                        phonetics,
                        tags,
                        dicId,
                        originTimes,
                        this@WordDetailsAct,
                        this@WordDetailsAct,
                        hasReportError
                    )
                    ll_content?.addView(this)
                }
                // 第二部分：翻译解释
                if (!hadTransExplain) {
                    with(TranslationLayout(this)) {
                        val transTranslation = wordBean.translation
                        setData(transTranslation)
                        ll_content?.addView(this)
                    }
                } else {
                    if (transExplains != null && transExplains.isNotEmpty()) {
                        with(WordExplainLayout(this)) {
                            setData(transExplains)
                            ll_content?.addView(this)
                        }
                    }
                }
                // 第三部分：英文解释
                val enDefinitionList = wordBean.enDefinitionList
                if (!enDefinitionList.isNullOrEmpty()) {
                    with(WordExplainLayout(this)) {
                        // The same WordExplainLayout type is reused with a title for English
                        // definitions here and for synonyms below.
                        setData(enDefinitionList, "英文释义")
                        ll_content?.addView(this)
                    }
                }
                // 第四部分：同义词/近义词
                val transSynonyms = wordBean.synonyms
                if (!transSynonyms.isNullOrEmpty()) {
                    with(WordExplainLayout(this)) {
                        setData(transSynonyms, "近义词")
                        ll_content?.addView(this)
                    }
                }
                // 第五部分：词形变化
                val transWfs = wordBean.wfs
                if (!transWfs.isNullOrEmpty()) {
                    with(WordFormChangeLayout(this)) {
                        // Tapping another word form opens a new detail page for that word instead
                        // of reusing this one.
                        setData(transWfs, object : IClickFormWordListener {
                            override fun clickOtherFormWord(words: String) {
                                AppRouterManager.toKeyWordDetailAct(
                                    this@WordDetailsAct,
                                    words,
                                    Constants.WORD_DETAIL_ACTIVITY_CODE
                                )
                            }
                        }, Constants.WORD_DETAIL_ACTIVITY_CODE, paramsDicType)
                        ll_content?.addView(this)
                    }
                }
                // 第六部分：例句
                wordBean.wordExampleList?.let { wordExamples ->
                    if (wordExamples.isNotEmpty()) {
                        with(WordExampleLayout(this)) {
                            setData(
                                curWords,
                                wordExamples,
                                object : IClickEngLookMoreListener {
                                    override fun clickEngLookMore(queryWord: String, isWebData: Boolean) {
                                        // The examples are written under "more_internet_key" at
                                        // tap time because the web section below writes its own
                                        // list to the same key when it is built. Writing here
                                        // makes the key hold the examples when the next page
                                        // opens.
                                        val json = Gson().toJson(wordExamples)
                                        MMKVManager.put("more_internet_key", json)
                                        AppRouterManager.toMoreInternetAct(
                                            this@WordDetailsAct,
                                            queryWord,
                                            isWebData
                                        )
                                    }
                                }
                            )
                            ll_content?.addView(this)
                        }
                    }
                }
                // 第七部分：网络释义
                val webExplains = wordBean.web
                if (!webExplains.isNullOrEmpty()) {
                    // The web list is written once when the section is built and again on tap,
                    // since an examples tap may have overwritten the shared key in between.
                    val jsonWebExplains = Gson().toJson(webExplains)
                    MMKVManager.put("more_internet_key", jsonWebExplains)
                    with(InternetExplainLayout(this)) {
                        setData(
                            curWords,
                            webExplains,
                            object : IClickEngLookMoreListener {
                                override fun clickEngLookMore(queryWord: String, isWebData: Boolean) {
                                    val json = Gson().toJson(webExplains)
                                    MMKVManager.put("more_internet_key", json)
                                    AppRouterManager.toMoreInternetAct(
                                        this@WordDetailsAct,
                                        queryWord,
                                        isWebData
                                    )
                                }
                            }
                        )
                        ll_content?.addView(this)
                    }
                }
            }
        }
        // Looked up only after the sections are added, so a search-count view with this id inside
        // them can be found. It stays null when no added view has that id. onUpdateSearchCount
        // uses it for the English-Chinese dictionary.
        workTagFlowLayout = findViewById(R.id.workTagFlowLayout)
    }

    /**
     * Shows the detail area, then shows collect and content only for a non-null bean, and the
     * empty layout only for null. For the empty case it may swap the no-data text for a prompt
     * whose tail is a link that switches dictionary and searches again.
     */
    private fun setEmpty(bean: IDetailData?) {
        fra_collect?.visible()
        setViewShow(true)
        fra_collect?.visibility(bean != null)
        fra_emptyLayout?.visibility(bean == null)
        ll_content?.visibility(bean != null)
        // When configBean is null, every switch check below is false and the plain no-data text is
        // used.
        val configStr = MMKVManager.get("CONFIG_EXTEND", "")
        val configBean =
            JsonUtil.parseJson<ExtendConfigResponseBean>(
                configStr,
                ExtendConfigResponseBean::class.java
            )

        // Each matching branch leaves through return@run, so the default text at the end is set
        // only when no prompt applies. The dictionary type equals one enum value, so at most one
        // branch can match.
        run {
            if (fra_emptyLayout.isVisible) {
                fra_emptyLayout?.findViewById<ImageView>(R.id.iv_noData)
                    ?.setImageResource(R.mipmap.empty_search)
                if (DictTypeEnum.ENGLISH_CHINESE_DICTIONARY == UserManager.getInstance().dictType) {
                    val inputWords = clearEditText?.text?.toString()?.trim() ?: ""
                    val isChinese = StringUtils.isChines(inputWords)
                    // For the English-Chinese dictionary, Chinese input with cnSwitch on gets a
                    // link over the last four characters of CHANGE_TO_CHINESE. Tapping it selects
                    // the Chinese type and repeats the lookup through getDetail.
                    if (isChinese && configBean?.cnSwitch == true) {
                        val builder =
                            SpannableStringBuilder(CHANGE_TO_CHINESE)
                        builder.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    type.setSelection(type.CHINESE)
                                    getDetail()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.parseColor("#0A64BF")
                                }
                            },
                            builder.length - 4,
                            builder.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.text = builder
                        return@run
                    }
                }
                if (DictTypeEnum.CHINESE_ENGLISH_DICTIONARY == UserManager.getInstance().dictType) {
                    val inputWords = clearEditText?.text?.toString()?.trim() ?: ""
                    val isEnglish = StringUtils.isEnglish(inputWords)
                    // For the Chinese-English dictionary, English input with cn2enSwitch on gets a
                    // link over the last two characters. Tapping it selects CHIENG and searches
                    // again.
                    if (isEnglish && configBean?.cn2enSwitch == true) {
                        val builder =
                            SpannableStringBuilder(CHINESE_TO_ENGLISH)
                        builder.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    type.setSelection(type.CHIENG)
                                    getDetail()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.parseColor("#0A64BF")
                                }
                            },
                            builder.length - 2,
                            builder.length,
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.text = builder
                        return@run
                    }
                }
                if (DictTypeEnum.MANDARIN_DICTIONARY == UserManager.getInstance().dictType) {
                    val inputWords = clearEditText?.text?.toString()?.trim() ?: ""
                    // For the Mandarin dictionary, English input with enSwitch on gets a link over
                    // the last two characters of CHANGE_TO_ENGLISH. Tapping it selects the English
                    // type and searches again.
                    if (StringUtils.isEnglish(inputWords) && configBean?.enSwitch == true) {
                        val spanns = SpannableString(CHANGE_TO_ENGLISH)
                        spanns.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    type.setSelection(type.ENGLISH)
                                    getDetail()
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = Color.parseColor("#0A64BF")
                                }
                            },
                            spanns.length - 2, spanns.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                        )
                        fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.text = spanns
                        return@run
                    }
                }
                // Reached only while the empty layout is visible and no prompt branch returned.
                fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.text =
                    resources.getText(R.string.no_search_data)
            }
        }
    }

    /**
     * 设置汉字详细信息
     */
    override fun setChineseDetail(
        chineseDetailBean: ChineseDetailBean?,
        isHaveTipCollect: Boolean
    ) {
        // The body runs only when setEmpty made the content visible, which happens only for a
        // non-null bean.
        setEmpty(chineseDetailBean)
        if (ll_content?.isVisible == true) {
            if (fra_collect.isVisible && !isHaveTipCollect) {
                showCollectTip()
            }
            chineseDetailBean?.let {
                dictionaryId = it.dictionaryId
                val hasReportError = it.isHasReportError
                // As for English entries, a non-empty wordsBookId marks the entry as collected.
                setCollected(!TextUtils.isEmpty(it.wordsBookId))
                ll_content?.removeAllViews()
                it.wordsTranslateInfo?.let { chineseBean ->
                    val isSingleWord = chineseBean.isSingleWord
                    val showWords = chineseBean.words
                    // A single character gets character, basic explanation, detail and common-word
                    // sections. A multi-character word gets phrase, basic explanation, idiom,
                    // synonym and antonym sections. Each section after the first is added only
                    // when its data is present.
                    if (isSingleWord) {
                        with(CharacterLayout(this)) {
                            val chinesePinyin = chineseBean.pinyin
                            val chineseSearchTimes = chineseBean.searchTimes
                            // When wordInfo is missing, radicals and strokes fall back to empty
                            // strings and the stroke count to 0.
                            val chineseRadicals = chineseBean.wordInfo?.radicals ?: ""
                            val chineseStrokesNum = chineseBean.wordInfo?.strokesNum ?: 0
                            val chineseStrokes = chineseBean.wordInfo?.strokes ?: ""
                            setData(
                                showWords,
                                chinesePinyin,
                                chineseSearchTimes,
                                chineseRadicals,
                                chineseStrokesNum,
                                chineseStrokes,
                                dictionaryId ?: "",
                                hasReportError
                            )
                            ll_content?.run {
                                addView(this@with)
                            }
                        }
                        val basicExplains = chineseBean.explains
                        if (!basicExplains.isNullOrEmpty()) {
                            with(CharBasicExplainLayout(this)) {
                                setData(isSingleWord, basicExplains)
                                ll_content?.run {
                                    addView(this@with)
                                }
                            }
                        }
                        chineseBean.wordInfo?.apply {
                            val chineseDetails = this.details
                            if (!chineseDetails.isNullOrEmpty()) {
                                with(
                                    CharDetailLayout(
                                        this@WordDetailsAct,
                                        true,
                                        curScreenHeight
                                    )
                                ) {
                                    setData(
                                        showWords,
                                        chineseDetails,
                                        object : IClickLookMore {
                                            override fun clickLookMore(
                                                queryWord: String,
                                                isWord: Boolean
                                            ) {
                                                // The character details are written under
                                                // "more_chinese_explain_key" at tap time, so the key
                                                // holds this entry's details when the
                                                // more-explanation page opens.
                                                val json = Gson().toJson(chineseDetails)
                                                MMKVManager.put("more_chinese_explain_key", json)
                                                AppRouterManager.toMoreChineseExplain(
                                                    this@WordDetailsAct,
                                                    queryWord,
                                                    isWord
                                                )
                                            }
                                        }
                                    )
                                    ll_content?.run {
                                        addView(this@with)
                                    }
                                }
                            }
                            // phrases is read through the wordInfo apply receiver and shown under
                            // the common-words title.
                            val chineseCommonWords = phrases
                            if (!chineseCommonWords.isNullOrEmpty()) {
                                with(CharCommonWordsLayout(this@WordDetailsAct)) {
                                    val commonTitle =
                                        this@WordDetailsAct.resources.getString(R.string.title_common_words)
                                    setData(commonTitle, chineseCommonWords, object :
                                        IClickFormWordListener {
                                        override fun clickOtherFormWord(words: String) {
                                            AppRouterManager.toKeyWordDetailAct(
                                                this@WordDetailsAct,
                                                words,
                                                Constants.WORD_DETAIL_ACTIVITY_CODE
                                            )
                                        }
                                    })

                                    ll_content?.run {
                                        addView(this@with)
                                    }
                                }
                            }
                        }
                    } else {
                        with(PhraseLayout(this)) {
                            val chinesePinyin = chineseBean.pinyin
                            val chineseSearchTimes = chineseBean.searchTimes
                            setData(
                                showWords,
                                chinesePinyin,
                                chineseSearchTimes,
                                dictionaryId ?: "",
                                hasReportError
                            )
                            ll_content?.run {
                                addView(this@with)
                            }
                        }
                        val basicExplains = chineseBean.explains
                        if (!basicExplains.isNullOrEmpty()) {
                            with(CharBasicExplainLayout(this)) {
                                setData(isSingleWord, basicExplains)
                                ll_content?.run {
                                    addView(this@with)
                                }
                            }
                        }
                        chineseBean.phraseInfo?.apply {
                            // The whole phraseInfo is written under "more_chinese_explain_key" as
                            // soon as it is present, because the idiom section's more tap below
                            // opens the page without writing anything.
                            val json = Gson().toJson(this)
                            MMKVManager.put("more_chinese_explain_key", json)
                            var hasIdiomData = true
                            val details = this.details
                            val comefrom = this.comefrom
                            val example = this.example
                            // The idiom section is skipped only when details, comefrom and example
                            // are all null or empty. Any one of them is enough to show it.
                            if (details.isNullOrEmpty()
                                && comefrom.isNullOrEmpty()
                                && example.isNullOrEmpty()
                            ) {
                                hasIdiomData = false
                            }
                            if (hasIdiomData) {
                                with(
                                    WordsIdiomLayout(
                                        this@WordDetailsAct,
                                        true,
                                        curScreenHeight
                                    )
                                ) {
                                    setData(
                                        showWords,
                                        details,
                                        comefrom,
                                        example,
                                        object : IClickLookMore {
                                            override fun clickLookMore(
                                                queryWord: String,
                                                isWord: Boolean
                                            ) {
                                                AppRouterManager.toMoreChineseExplain(
                                                    this@WordDetailsAct,
                                                    queryWord,
                                                    isWord
                                                )
                                            }
                                        })
                                    ll_content?.run {
                                        addView(this@with)
                                    }
                                }
                            }

                            // jin is shown under the synonym title and fan under the antonym
                            // title. Tapping a word opens a new detail page for it.
                            val chineseSynonyms = this.jin
                            if (!chineseSynonyms.isNullOrEmpty()) {
                                with(CharCommonWordsLayout(this@WordDetailsAct)) {
                                    val synonymTitle =
                                        this@WordDetailsAct.resources.getString(R.string.title_synonym)
                                    setData(
                                        synonymTitle,
                                        chineseSynonyms,
                                        object : IClickFormWordListener {
                                            override fun clickOtherFormWord(words: String) {
                                                AppRouterManager.toKeyWordDetailAct(
                                                    this@WordDetailsAct,
                                                    words,
                                                    Constants.WORD_DETAIL_ACTIVITY_CODE
                                                )
                                            }
                                        })

                                    ll_content?.run {
                                        addView(this@with)
                                    }
                                }
                            }

                            val chineseAntonyms = this.fan
                            if (!chineseAntonyms.isNullOrEmpty()) {
                                with(CharCommonWordsLayout(this@WordDetailsAct)) {
                                    val antonymTitle =
                                        this@WordDetailsAct.resources.getString(R.string.title_antonym)
                                    setData(
                                        antonymTitle,
                                        chineseAntonyms,
                                        object : IClickFormWordListener {
                                            override fun clickOtherFormWord(words: String) {
                                                AppRouterManager.toKeyWordDetailAct(
                                                    this@WordDetailsAct,
                                                    words,
                                                    Constants.WORD_DETAIL_ACTIVITY_CODE
                                                )
                                            }
                                        })

                                    ll_content?.run {
                                        addView(this@with)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 根据输入框内容搜索
     */
    private fun getDetail() {
        // The input is trimmed and blank input is ignored. A lookup started here asks the
        // presenter to save the word, unlike lookups from the intent or a history row.
        val inputWords = clearEditText?.text?.toString()?.trim() ?: ""
        if (!TextUtils.isEmpty(inputWords))
            toGetWordDetail(inputWords, true)
    }

    private var isUseCollect = false

    /**
     * 设置收藏
     */
    override fun setCollected(isCollected: Boolean) {
        // isUseCollect is set on every call, including when a freshly loaded entry reports its
        // initial state. So setBackResult returns the word-book result code once any entry has
        // been shown or a matching collect event arrived.
        iv_collect?.isSelected = isCollected
        isUseCollect = true
    }

    /**
     * 显示展现详细翻译还是显示历史数据和联想数据
     */
    private fun setViewShow(isShowDetail: Boolean) {
        // Shows exactly one of the detail scroll area and the search list.
        contentScroll?.visibility(isShowDetail)
        searchList?.visibility(!isShowDetail)
    }

    /**
     * 显示清除搜索历史提示弹框
     */
    private fun showCleanConfirmDialog() {
        // Confirming empties the list at once, asks the presenter to clear stored history and
        // posts SearchWordEvent. The header is then hidden because the adapter has no rows.
        DialogUtils.showNoTitleTipDialog(this,
            R.string.clean_history_tips, R.string.clean, R.color.color_f83f40,
            R.string.ct_cancel, R.color.ct_color_999999,
            object : BaseCustomDialog.DialogCommonListener() {
                override fun onClickConfirm() {
                    searchAdapter.clear()
                    searchAdapter.notifyDataSetChanged()
                    (presenter as WordDetailsPresenter?)?.cleanHistoryData()
                    EventBus.getDefault().post(SearchWordEvent())
                    updateHistoryHead()
                }
            })
    }

    /**
     * 播放声音回调
     */
    override fun onCallbackSpeech(speechUrl: String, view: ImageView?) {
        // The previous icon is reset before the new one is stored. A null icon still stops the
        // previous animation but plays nothing.
        stopAnim()
        view ?: return
        this.view = view
        VoicePlayManager.play(
            speechUrl,
            object : PlayerListener {
                override fun LoadSuccess(mediaPlayer: SMediaPlayer) {
                    // The animation starts only after loading succeeds, together with playback.
                    // Completion and error both go through stopAnim, which resets whichever icon
                    // is stored at that moment.
                    view.setBackgroundResource(R.drawable.play_speech)
                    (view.background as AnimationDrawable).start()
                    mediaPlayer.start()
                }

                override fun onCompletion(mediaPlayer: SMediaPlayer) {
                    stopAnim()
                }

                override fun onError(e: Exception) {
                    stopAnim()
                }

                override fun Loading(mediaPlayer: SMediaPlayer, progress: Int) {
                }
            }
        )
    }


    /**
     * 点击跟读按钮
     */
    override fun clickFollowRead(
        queryWord: String,
        usSpeechUrl: String,
        ukSpeechUrl: String,
        dictionaryId: String,
        usPhonetic: String,
        ukPhonetic: String
    ) {
        // The word, its dictionary id, both speech URLs and both phonetics are passed under
        // FollowReadPresenter's keys.
        val intent = Intent(this, FollowReadActivity::class.java).apply {
            putExtra(FollowReadPresenter.DICTIONARY, queryWord)
            putExtra(FollowReadPresenter.DICTIONARYID, dictionaryId)
            putExtra(FollowReadPresenter.USSPEECHURL, usSpeechUrl)
            putExtra(FollowReadPresenter.UKSPEECHURL, ukSpeechUrl)
            putExtra(FollowReadPresenter.USPHONETIC, usPhonetic)
            putExtra(FollowReadPresenter.UKPHONETIC, ukPhonetic)
        }
        startActivity(intent)
    }

    override fun onBackPressed() {
        // setBackResult sets the result and finishes before the base back handling runs.
        setBackResult()
        super.onBackPressed()
    }

    private fun setBackResult() {
        // The result code is WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE once setCollected has run,
        // otherwise RESULT_OK. The intent carries no extras.
        val intent = Intent(this@WordDetailsAct, WordBookActivity::class.java)
        setResult(if (isUseCollect) Constants.WORD_BOOK_GOTO_WORD_DETAIL_RESULT_CODE else Activity.RESULT_OK, intent)
        finish()
    }

    override fun onItemClick(position: Int, bean: ISearchData?, v: View) {
        // setWord fills the box without triggering a suggestion request. A Collect row is looked
        // up with saving on, a history row with saving off, and any other type is logged and
        // handled like history.
        val curKey = bean?.searchKey() ?: ""
        setWord(curKey)
        if (bean is Collect) {
            toGetWordDetail(curKey, true)
        } else if (bean is SearchHistoryBean) {
            toGetWordDetail(curKey, false)
        } else {
            LogUtil.e("搜索子项点击数据异常--->$curKey")
            toGetWordDetail(curKey, false)
        }
    }

    override fun onItemClick(menuBridge: SwipeMenuBridge?, adapterPosition: Int) {
        // A row is removed only when it carries a non-blank dictionary id. The header check runs
        // either way and hides the header once the last row is gone.
        menuBridge?.closeMenu()
        val itemData = searchAdapter.getItem(adapterPosition)
        itemData?.run {
            val wordDictionaryId = this.getWordDictionaryId()
            if (!wordDictionaryId.isNullOrBlank()) {
                searchAdapter.remove(adapterPosition)
                searchAdapter.notifyItemRemoved(adapterPosition)
                (presenter as WordDetailsPresenter?)?.deleteHistoryData(wordDictionaryId)
            }
        }
        updateHistoryHead()
    }

    private fun toGetWordDetail(words: String, isNeedSave: Boolean) {
        // When the box had focus, clearing it fires the focus listener with false. isAssociate
        // then becomes false, so later dictionary changes repeat the lookup instead of loading
        // suggestions.
        setViewShow(true)
        fra_historyHead?.gone()
        clearEditText?.run {
            this.clearFocus()
            InputMethodUtil.hideSoftInput(this)
        }
        (presenter as WordDetailsPresenter?)?.getDetailData(
            words,
            true,
            isNeedSave,
            paramsDicType
        )
    }

    /**
     * Both flags are set before setText. isNotInputWord makes the watcher skip this change, and
     * isNeedAssociateData makes the next focus load suggestions for the word instead of only
     * showing the list.
     */
    private fun setWord(showWords: String) {
        isNotInputWord = true
        isNeedAssociateData = true
        clearEditText.setText(showWords)
    }

    /**
     * True while the search box has focus. It starts true because onCreate requests focus.
     */
    private var isAssociate = true
    /**
     * One-shot flag, cleared by the next afterTextChanged call.
     */
    private var isNotInputWord = false
    private var isNeedAssociateData = false
    /**
     * Text before the current edit, recorded in beforeTextChanged so afterTextChanged can tell
     * whether the content changed.
     */
    private var curInput = ""

    /**
     * setEmpty makes the last four characters of CHANGE_TO_CHINESE clickable, and the last two of
     * each other message. Edits to these texts must keep those tails.
     */
    private val CHANGE_TO_CHINESE = "没有找到这个词，你是不是要查汉语词典"
    private val CHANGE_TO_ENGLISH = "没有找到这个词，你输入的是不是英语"
    private val CHINESE_TO_ENGLISH = "没有找到这个词，你输入的是不是汉语"

    private val dictBack = object : DictTypeView.DictCallBack {
        // Marks suggestions as needed and cancels the pending collect tip. With focus in the box,
        // blank text reloads history and any other text goes through initEmptyView to reload
        // suggestions. Without focus, the current word is searched again with the new type.
        override fun select(position: Int, text: String?) {
            isNeedAssociateData = true
            fra_collect?.removeCallbacks(runnable)
            if (isAssociate) {
                val editText = clearEditText?.text?.toString()
                if (editText.isNullOrBlank()) {
                    fra_historyHead?.visible()
                    (presenter as WordDetailsPresenter?)?.initHistoryData()
                } else {
                    initEmptyView()
                }
            } else {
                getDetail()
            }
        }
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            curInput = s?.toString() ?: ""
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // A change that leaves the text equal, such as setWord with the word already shown, only
        // clears isNotInputWord. A flagged code change is skipped once. Otherwise empty text
        // reloads history, and any other text clears the list and requests suggestions for it.
        override fun afterTextChanged(s: Editable?) {
            val curWord = s?.toString()
            if (TextUtils.equals(curInput, curWord)) {
                isNotInputWord = false
                return
            }
            if (isNotInputWord) {
                isNotInputWord = false
                return
            }
            if (TextUtils.isEmpty(curWord)) {
                fra_historyHead?.visible()
                (presenter as WordDetailsPresenter?)?.initHistoryData()
            } else {
                searchAdapter.clear()
                searchAdapter.notifyDataSetChanged()
                fra_historyHead?.gone()
                (presenter as WordDetailsPresenter?)?.run {
                    this.getWordAssociate(curWord ?: "")
                }
            }
        }
    }

    /**
     * Every editor action, whatever its id, starts a lookup of the trimmed text and is reported as
     * handled.
     */
    private val onEditorListener = TextView.OnEditorActionListener { _, _, _ ->
        getDetail()
        true
    }

    /**
     * Only the empty layout's image, text and visibility change. The detail and list visibility
     * stay as the last setViewShow left them.
     */
    override fun setNetworkFail() {
        fra_emptyLayout?.findViewById<ImageView>(R.id.iv_noData)
            ?.setImageResource(R.mipmap.empty_network_img)
        fra_emptyLayout?.findViewById<TextView>(R.id.tv_noData)?.text =
            resources.getText(R.string.tip_no_net)
        fra_emptyLayout?.visible()
    }

    /**
     * LazyThreadSafetyMode.NONE does no locking, so the adapter must be first touched from a
     * single thread. Row clicks go to this activity's one-argument onItemClick.
     */
    private val searchAdapter: SearchAdapter by lazy(LazyThreadSafetyMode.NONE) {
        SearchAdapter(ListItemListener<ISearchData>().setOnItemClickListener(this))
    }

    /**
     * Search-count view for English entries, looked up again after each English detail is built.
     */
    private var workTagFlowLayout: SearchTimesView? = null

    /**
     * Created on the first showCollectTip call and reused afterwards.
     */
    private var collectTipPop: CollectTipPop? = null

    /**
     * 显示收藏提示
     */
    override fun showCollectTip() {
        // No tip is scheduled while the popup is already showing. Otherwise the runnable is posted
        // to run 5000 ms later. Calls before it fires each post another copy, and removeCallbacks
        // cancels every pending copy.
        collectTipPop ?: let {
            collectTipPop = CollectTipPop(this)
        }
        collectTipPop?.run {
            if (this.isShowing) {
                return
            }
            fra_collect?.postDelayed(runnable, 5000L)
        }
    }

    /**
     * Shows the popup below the collect button only if the button is still visible when the delay
     * ends. For example, it stays hidden if a later search found nothing.
     */
    private val runnable = Runnable {
        fra_collect?.run {
            if (fra_collect.visibility == View.VISIBLE) {
                collectTipPop?.showAsDropDown(fra_collect)
            }

        }
    }

    /**
     * Forwards the dictionary and word-book ids to the adapter's updateSearchCollect.
     */
    override fun updateAssociateState(dictionaryId: String, wordBookId: String) {
        searchAdapter.updateSearchCollect(dictionaryId, wordBookId)
    }

    /**
     * 更新搜索历史的标题
     */
    private fun updateHistoryHead() {
        // Only hides the header when the adapter has no rows left. It never shows the header.
        if (searchAdapter.data.isNullOrEmpty()) {
            fra_historyHead.gone()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateCollect(event: UpdateCollectEvent) {
        // The icon changes only when the event is for the entry on screen, but the presenter's
        // updateCollectId is called for every event.
        val dictionaryId = event.dictionaryId
        val isCollected = event.isCollected
        if (TextUtils.equals(dictionaryId, this.dictionaryId)) {
            setCollected(isCollected)
        }
        (presenter as WordDetailsPresenter?)?.updateCollectId(dictionaryId, event.collectId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateSearchCount(event: UpdateSearchCountEvent) {
        // The real type is resolved from paramsDicType. Mandarin counts may sit in any of three
        // views looked up by id, English-Chinese counts in workTagFlowLayout, and every other type
        // is only logged.
        val curDicType = (presenter as WordDetailsPresenter?)?.getCurRealType(paramsDicType)
        when (curDicType?.value) {
            DictTypeEnum.MANDARIN_DICTIONARY.value -> {
                val dictionaryId = event.dictionaryId
                val searchTimes = event.searchTime
                val flowWordTagVertical =
                    findViewById<SearchTimesView>(R.id.flow_wordTagVertical)
                val flowWordTagHorizon =
                    findViewById<SearchTimesView>(R.id.flow_wordTagHorizon)
                val flowWordSearchLayout =
                    findViewById<SearchTimesView>(R.id.flow_wordSearchLayout)
                updateSearchTag(flowWordTagHorizon, dictionaryId, searchTimes)
                updateSearchTag(flowWordTagVertical, dictionaryId, searchTimes)
                updateSearchTag(flowWordSearchLayout, dictionaryId, searchTimes)
            }
            DictTypeEnum.ENGLISH_CHINESE_DICTIONARY.value -> {
                updateSearchTag(workTagFlowLayout, event.dictionaryId, event.searchTime)
            }
            else -> {
                LogUtil.e("获取词典类型异常")
            }
        }
    }

    /**
     * 刷新搜索字数
     */
    private fun updateSearchTag(searchView: SearchTimesView?, dictionaryId: String, newCount: Int) {
        // Null or GONE views are skipped, so only a count that is currently laid out gets updated.
        searchView ?: return
        if (searchView.visibility == View.GONE) {
            return
        }
        searchView.updateSearchTags(dictionaryId, newCount)

    }

}
