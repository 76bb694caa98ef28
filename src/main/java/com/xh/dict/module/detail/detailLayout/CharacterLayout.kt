/*
 * Shows the header of one character entry: the character, its tones, how often it was searched,
 * the radical, the stroke count and the stroke order, plus collect and report actions. initData
 * runs from the base constructor. It finds the child views, sets fonts, computes the width left
 * for the search-count and stroke-order rows and wires the click handlers. setData then fills the
 * views and chooses placements. The search-count view goes beside the tones or on its own row,
 * depending on the measured tone width. The stroke order goes inline or on a separate row once
 * layout has given its view a width.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.StringUtils
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.listener.ICollect
import com.xh.dict.module.report.ReportErrorHelper

class CharacterLayout : BaseDetailLayout {
    private var wordText: TextView? = null
    private var tvReport: TextView? = null
    private var collect: ImageView? = null
    private var tone: TextView? = null
    private var query_num: TextView? = null
    private var flow_wordSearchLayout: SearchTimesView? = null
    private var flow_wordTagVertical: SearchTimesView? = null
    private var radical: TextView? = null
    private var strokes: TextView? = null
    private var radical_content: TextView? = null
    private var strokes_content: TextView? = null
    private var queue: TextView? = null
    private var queue_content: TextView? = null
    private var queue_ver: TextView? = null
    private var queue_content_ver: TextView? = null
    /**
     * Receives collect clicks; while it is null, clicks do nothing.
     */
    var callBack: ICollect? = null
    private var dictId: String? = null

    //获取笔顺、查询次数控件的可用宽度
    private var queueWidth: Int = 0
    private var queryWidth: Int = 0

    constructor(context: Context?) : super(context) {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}

    override fun getLayoutId(): Int {
        return R.layout.view_layout_character
    }

    override fun initData() {
        wordText = view?.findViewById(R.id.wordText)
        tvReport = view?.findViewById(R.id.tvReport)
        collect = view?.findViewById(R.id.collect)
        tone = view?.findViewById(R.id.tone)
        query_num = view?.findViewById(R.id.query_num)
        flow_wordSearchLayout = view?.findViewById(R.id.flow_wordSearchLayout)
        flow_wordTagVertical = view?.findViewById(R.id.flow_wordTagVertical)

        radical = view?.findViewById(R.id.radical)
        radical_content = view?.findViewById(R.id.radical_content)
        strokes = view?.findViewById(R.id.strokes)
        strokes_content = view?.findViewById(R.id.strokes_content)

        queue = view?.findViewById(R.id.queue)
        queue_content = view?.findViewById(R.id.queue_content)
        queue_ver = view?.findViewById(R.id.queue_ver)
        queue_content_ver = view?.findViewById(R.id.queue_content_ver)

        wordText?.typeface = serifBold
        tone?.typeface = sansmedium

        // This is the room left for the stroke-order text after dp_520 is reserved.
        queueWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.dp_520)

        // Room for the search-count text beside the tones after dp_264 is reserved; setData
        // compares the measured text widths against it.
        queryWidth = resources.displayMetrics.widthPixels - resources.getDimensionPixelOffset(R.dimen.dp_264)

        collect?.setOnClickListener {
            // Passes the current selected state and does not toggle the icon here, so the new
            // state has to come back through setCollect.
            callBack?.collect(collect?.isSelected ?: false)
        }
        tvReport?.setOnClickListener {
            // Repeated quick taps are ignored, so one burst of taps opens only one report dialog.
            if (OnClickHelper.isFastDoubleClick()) {
                return@setOnClickListener
            }
            ReportErrorHelper.showDialog(context, it, dictId, 1)
        }
    }

    fun showCollect() {
        collect?.visible()
        // Once the collect button is shown, the inflated child's bottom margin is cleared, if its
        // params support margins.
        val params = view?.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            params.bottomMargin = 0
        }
    }

    fun setCollect(isCollected: Boolean) {
        collect?.isSelected = isCollected
    }

    fun setData(character: String, tones: List<String>, number: Int, radicals: String, strokes: Int, queues: String, dictionaryId: String, reported: Boolean) {
        this.dictId = dictionaryId
        wordText?.text = character
        this.tone?.text = StringUtils.join(" · ", tones, "[", "]")
        // query_num is hidden below; it is only filled so that its paint can measure how wide the
        // count text would be.
        query_num?.text = "第${number}次查询"
        var toneWidth = this.tone?.paint?.measureText(this.tone?.text?.toString() ?: "")
        val queryWidth = query_num?.paint?.measureText(query_num?.text?.toString() ?: "")
        //注意：每行从左往右的顺序是 tone wordSearchLayout
        //tone 后面可不可以放置 wordSearch查询次数
        //当查询次数>1,且 剩余横行位置 宽，放wordSearch,否则放下面
        val shouldShowQueryNumInLine = number > 1
        // The field queryWidth is the available room, and the local queryWidth is the measured
        // count text. For example, room of 800 px minus tones of 500 px leaves 300 px, which is at
        // least a count text of 250 px, so the count fits inline.
        val haveEnoughHorizontalRoom = (this.queryWidth - (toneWidth ?: 0f)) >= (queryWidth ?: 0f)

        query_num?.gone()

        // For number 1, the slot that fits is made INVISIBLE rather than shown, which keeps its
        // space, and the other slot is gone. For larger numbers, the inline view follows
        // haveEnoughHorizontalRoom and the vertical view follows its negation.
        flow_wordSearchLayout?.let {
            if (shouldShowQueryNumInLine) {//第>1
                it.visibility(haveEnoughHorizontalRoom)
            } else {//=1
                if (haveEnoughHorizontalRoom) {
                    it.visibility = View.INVISIBLE
                } else {
                    it.gone()
                }
            }
            // Only a slot that still takes space gets the count data, and this includes an
            // INVISIBLE one.
            if (it.visibility != View.GONE) {
                //填数据
                setSearchData(dictionaryId, number, it)
            }
        }

        flow_wordTagVertical?.let {
            if (shouldShowQueryNumInLine) {//第>1
                it.visibility(!haveEnoughHorizontalRoom)
            } else {//=1
                if (haveEnoughHorizontalRoom) {
                    it.gone()
                } else {
                    it.visibility = View.INVISIBLE
                }
            }
            if (it.visibility != View.GONE) {
                //填数据
                setSearchData(dictionaryId, number, it)
            }
        }

        radical_content?.text = radicals
        strokes_content?.text = strokes.toString()
        queue_content?.text = queues
        queue_content_ver?.text = queues

        // Posted so that it runs after layout, when queue_content has a real width. It switches to
        // the vertical rows when the laid-out width is positive but smaller than the text, or when
        // the text is wider than queueWidth. For example, 400 px of text in a 300 px view goes
        // vertical, while an unmeasured width of 0 is judged by queueWidth alone.
        queue_content?.post {
            val contentWidth = queue_content?.paint?.measureText(queues)?.toInt() ?: 0
            val totalWidth = queue_content?.width ?: 0
            if ((totalWidth in 1..(contentWidth - 1)) || contentWidth > queueWidth) {
                //换行
                queue_content_ver?.visible()
                queue_ver?.visible()
                queue_content?.gone()
                queue?.gone()
            } else {
                queue_content?.visible()
                queue?.visible()
                queue_content_ver?.gone()
                queue_ver?.gone()
            }
        }

        ReportErrorHelper.setReportInfo(reported, tvReport)
    }
}
