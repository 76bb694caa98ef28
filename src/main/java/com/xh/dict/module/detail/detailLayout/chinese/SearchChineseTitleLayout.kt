/*
 * Shows the title block of a Chinese word result: the word in a PhraseView, its pinyin readings, a
 * collect toggle and a report-error link. initData binds the views and wires the clicks once.
 * setData then stores the ids, word kind and listener that those click handlers read later, so
 * clicks only carry the right values after setData has run.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.dict.module.detail.detailLayout.PhraseView
import com.xh.dict.module.detail.listener.IClickCollectListener
import com.xh.dict.module.report.ReportErrorHelper

/**
 * <p>
 * @Description : 中文表征词title
 */
class SearchChineseTitleLayout : BaseDetailLayout {
    private var phrase_view: PhraseView? = null
    private var iv_collect: ImageView? = null
    private var ll_pinyin: LinearLayout? = null
    private var tv_pinyin: TextView? = null
    private var tvReport: TextView? = null

    /**
     * These are written by setData and read by the click handlers set up in initData on each tap;
     * until setData runs, the ids are null and singleWord stays true.
     */
    private var clickCollectListener: IClickCollectListener? = null
    private var dictionaryId: String? = null
    private var wordsBookId: String? = null
    private var singleWord = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initData() {
        phrase_view = view?.findViewById(R.id.phrase_view)
        tvReport = view?.findViewById(R.id.tvReport)
        iv_collect = view?.findViewById(R.id.iv_collect)
        ll_pinyin = view?.findViewById(R.id.ll_pinyin)
        tv_pinyin = view?.findViewById(R.id.tv_pinyin)

        iv_collect?.setOnClickListener {
            // Null ids reach the listener as empty strings, so it always gets non-null values.
            iv_collect?.let { collect -> clickCollectListener?.clickCollect(collect, dictionaryId ?: "", wordsBookId ?: "") }
        }
        tvReport?.setOnClickListener {
            // Drops a tap that OnClickHelper treats as a fast double click, so the report dialog
            // is not opened twice.
            if (OnClickHelper.isFastDoubleClick()) return@setOnClickListener
            // 1: single character, 2: phrase
            ReportErrorHelper.showDialog(context, it, dictionaryId, if (singleWord) 1 else 2)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_search_chinese_title
    }

    fun setData(
        singleWord: Boolean,
        dictionaryId: String?,
        wordsBookId: String?,
        words: String?,
        pinyin: List<String>?,
        isCollect: Boolean,
        clickCollectListener: IClickCollectListener?,
        reported: Boolean
    ) {
        this.singleWord = singleWord
        this.clickCollectListener = clickCollectListener
        this.dictionaryId = dictionaryId
        this.wordsBookId = wordsBookId
        // A null list leaves the previous pinyin text in place; each non-empty reading is
        // bracketed, e.g. ["hǎo", "hào"] gives "[hǎo] · [hào]".
        if (pinyin != null) {
            val buffer = StringBuffer()
            pinyin.forEachIndexed { index, py ->
                if (!TextUtils.isEmpty(py)) {
                    buffer.append("[" + py + "]")
                    if (index != pinyin.size - 1) buffer.append(" · ")
                }
            }
            tv_pinyin?.text = buffer.toString()
        }
        // The icon's selected state stands for whether the word is already collected.
        iv_collect?.isSelected = isCollect
        phrase_view?.setText(words)
        ReportErrorHelper.setReportInfo(reported, tvReport)
    }
}
