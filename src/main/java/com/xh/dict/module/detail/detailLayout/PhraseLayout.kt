/*
 * Shows the header of a phrase entry: the phrase itself through PhraseView, its bracketed
 * readings, a search-count view, a collect icon and a report link. initData has to have run before
 * the other methods, because it looks up the child views and computes the width budget that
 * setData measures against; before that the views are null and the null-checked calls skip them.
 * setData fills the texts, then compares the tone text's measured width with the remaining room to
 * decide which of the two SearchTimesView copies takes part in layout. The collect state lives in
 * the icon's selected flag: callers set it through setCollect, and a click reports it back through
 * callBack.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.common.wrapper.visible
import com.xh.dict.module.detail.listener.ICollect
import com.xh.dict.module.report.ReportErrorHelper

class PhraseLayout : BaseDetailLayout {

    var callBack: ICollect? = null

    private var collect: ImageView? = null
    private var wordText: PhraseView? = null
    private var tone: TextView? = null
    private var query_num: TextView? = null
    private var tvReport: TextView? = null
    /**
     * Counts at or above this value mark a repeated search in setData. Below it the search-count
     * view is never VISIBLE; it only keeps or gives up its space.
     */
    private val maxShowCount = 2
    /**
     * Pixels left for the tone text on one line. initData sets it from the screen width, and
     * setData then subtracts the measured width of the query-count text.
     */
    private var toneWidth: Int = 0
    private var flow_wordTagHorizon: SearchTimesView? = null
    private var flow_wordTagVertical: SearchTimesView? = null
    private var dictionaryId: String? = null

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(274)
        AppMethodBeat.o(274)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(277)
        AppMethodBeat.o(277)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_layout_phrase
    }

    override fun initData() {
        AppMethodBeat.i(337)
        tvReport = view?.findViewById(R.id.tvReport)
        collect = view?.findViewById(R.id.collect)

        wordText = view?.findViewById(R.id.wordText)
        tone = view?.findViewById(R.id.tone)
        query_num = view?.findViewById(R.id.query_num)
        flow_wordTagHorizon = view?.findViewById(R.id.flow_wordTagHorizon)
        flow_wordTagVertical = view?.findViewById(R.id.flow_wordTagVertical)
        tone?.typeface = sansmedium
        resources.run {
            // Example: on a 1080 px wide screen where dp_144 resolves to 432 px, toneWidth starts
            // at 648.
            toneWidth = displayMetrics.widthPixels - getDimensionPixelOffset(R.dimen.dp_144)
        }
        // The icon is not toggled here. The current selected flag is passed on, and the new state
        // only shows once the caller calls setCollect.
        collect?.setOnClickListener {
            callBack?.collect(collect?.isSelected ?: false)
        }
        tvReport?.setOnClickListener {
            // Rapid repeat taps are dropped. dictionaryId is whatever setData last stored, so it
            // is null before the first setData.
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ReportErrorHelper.showDialog(context, it, dictionaryId, 2)
        }
        AppMethodBeat.o(337)
    }

    fun showCollect() {
        AppMethodBeat.i(340)
        collect?.visible()
        (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
            this.bottomMargin = 0
        }
        AppMethodBeat.o(340)
    }

    fun setCollect(collected: Boolean) {
        AppMethodBeat.i(341)
        collect?.isSelected = collected
        AppMethodBeat.o(341)
    }


    fun setData(phrase: String, tones: List<String>, number: Int, dictionaryId: String,
        reported: Boolean) {
        AppMethodBeat.i(358)
        this.dictionaryId = dictionaryId
        wordText?.setText(phrase)
        // A list holding just one empty string counts as having no tone, the same as an empty
        // list.
        if (tones.isEmpty() || (tones.size == 1 && tones[0] == "")) {
            tone?.gone()
        } else {
            tone?.visible()
            val toneText = StringBuilder()
            // For example, ["hǎo", "rén"] becomes "[hǎo rén]".
            toneText.append("[").append(TextUtils.join(" ", tones)).append("]")
            tone?.text = toneText.toString()
        }
        // For number 3 this gives "第3次查询".
        val queryNo = "第" + number + "次查询"
        query_num?.text = queryNo
        val hasTimes = number >= maxShowCount
        // The query-count text is measured here only to narrow the room for the tone; the view
        // itself is hidden on the next line.
        toneWidth -= (query_num?.paint?.measureText(queryNo)?.toInt() ?: 0)
        val isToneTooWide = (tone?.paint?.measureText(tone?.text?.toString() ?: "") ?: 0f) > toneWidth
        query_num?.gone()
        // Exactly one of the two views ends up not GONE. For example, number 1 with a short tone
        // leaves this one INVISIBLE, keeping its space, and the vertical one GONE. Number 3 with a
        // too-wide tone uses visibility(false) here and visibility(true) on the vertical one.
        flow_wordTagHorizon?.run {
            if (hasTimes) {
                visibility(!isToneTooWide)
            } else if (isToneTooWide) {
                gone()
            } else {
                visibility = View.INVISIBLE
            }
            // setSearchData runs only on the copy that still takes part in layout.
            if (visibility != View.GONE) {
                setSearchData(dictionaryId, number, this)
            }
        }
        flow_wordTagVertical?.run {
            if (hasTimes) {
                visibility(isToneTooWide)
            } else if (isToneTooWide) {
                visibility = View.INVISIBLE
            } else {
                gone()
            }
            if (visibility != View.GONE) {
                setSearchData(dictionaryId, number, this)
            }
        }
        ReportErrorHelper.setReportInfo(reported, tvReport)
        AppMethodBeat.o(358)
    }

}
