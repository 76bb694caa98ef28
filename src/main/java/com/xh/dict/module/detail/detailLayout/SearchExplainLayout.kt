/*
 * Renders a list of dictionary explanations as rows appended to explainLayout. Each row is split
 * into an optional grey part-of-speech label and the explanation text. setData builds two
 * LayoutParams once and hands them to getLayout for every string. getLayout uses pattern to find
 * the first part-of-speech abbreviation, and getTextView styles each piece as either a label or
 * body text. Rows build up across setData calls, since nothing in this class removes earlier
 * children.
 */
package com.xh.dict.module.detail.detailLayout

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.dict.R
import com.xh.xhcore.common.util.DensityUtil
import java.util.regex.Pattern

class SearchExplainLayout : BaseDetailLayout {

    private var explainLayout: LinearLayout? = null

    override fun getLayoutId(): Int {
        return R.layout.view_search_explain_layout
    }

    override fun initData() {
        AppMethodBeat.i(301)
        explainLayout = view?.findViewById(R.id.explainLayout)
        AppMethodBeat.o(301)
    }

    private val TAG = "WordExplainLayout"

    constructor(context: Context?) : super(context) {
        AppMethodBeat.i(291)
        AppMethodBeat.o(291)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(293)
        AppMethodBeat.o(293)
    }

    /**
     * The match can start anywhere in the string, and the leftmost match wins. For "vt. 打", v\.
     * fails at index 0, so vt\. matches and gives the label "vt.". Inside text, "n." in "in."
     * would match too.
     */
    val pattern: Pattern = Pattern
        .compile("n\\.|pron\\.|adj\\.|num\\.|v\\.|vt\\.|vi\\.|adv\\.|art\\.|prep\\.|conj\\.|int\\.|aux\\.|abbr\\.")

    @SuppressLint("SetTextI18n")
    fun setData(explain: List<String>?) {
        AppMethodBeat.i(294)
        // This set is 48 dp wide and fills the row's height.
        val textLayoutParams =
            ViewGroup.LayoutParams(context.resources.getDimension(R.dimen.dp_48).toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        val noTextLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A null list adds nothing, and each string adds exactly one row.
        explain?.forEach {
            // Arguments are matched by position, so inside getLayout the parameter
            // noTextLayoutParams holds the 48 dp set, used for the label. textLayoutParams holds
            // the full-width, wrap-content set used for the body text.
            val linearLayout = getLayout(it, noTextLayoutParams, textLayoutParams)
            if (linearLayout != null) {
                explainLayout?.addView(linearLayout)
            }
        }
        AppMethodBeat.o(294)
    }

    private fun getLayout(
        singleExplain: String,
        textLayoutParams: ViewGroup.LayoutParams,
        noTextLayoutParams: ViewGroup.LayoutParams
    ): LinearLayout {
        AppMethodBeat.i(295)
        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LinearLayout
            .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT).also {
                // The top margin is twice dpFour, and dp_34 below sets the smallest row height.
                it.topMargin = (2 * dpFour).toInt()
            }
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.minimumHeight = context.resources.getDimension(R.dimen.dp_34).toInt()
        val m = pattern.matcher(singleExplain)
        var startIndex = 0
        var endIndex = 0
        var is_find = false
        // Only the first match is kept. For example, "adj. 美丽的" gives the label "adj." and the text
        // " 美丽的". Text before the first match is not shown.
        if (m.find()) {
            startIndex = m.start()
            endIndex = m.end()
            is_find = true
        }
        if (is_find) {
            val first = singleExplain.substring(startIndex, endIndex)
            val second = singleExplain.substring(endIndex, singleExplain.length)
            val firstTextView = getTextView(isText = false, context = context, content = first, layoutParams = noTextLayoutParams)
            val secondTextView = getTextView(isText = true, context = context, content = second, layoutParams = textLayoutParams)
            linearLayout.addView(firstTextView)
            linearLayout.addView(secondTextView)
        } else {
            // When no abbreviation is found, the whole string is shown as full-width body text
            // with no label.
            val firstTextView = getTextView(
                isText = true, context = context, content = singleExplain, layoutParams = textLayoutParams
            )
            linearLayout.addView(firstTextView)
        }
        AppMethodBeat.o(295)
        return linearLayout
    }

    private fun getTextView(
        isText: Boolean, context: Context, content: String, layoutParams: ViewGroup.LayoutParams
    ): TextView {
        AppMethodBeat.i(298)
        val textView = TextView(context)
        // sp2px already returns pixels, so the size is given in PX to avoid scaling it twice.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(20f).toFloat())
        textView.gravity = Gravity.START
        textView.text = content
        if (isText) {
            // Body text is dark, uses a 1.5 line-spacing multiplier and drops the extra font
            // padding so rows sit tight.
            textView.setTextColor(context.resources.getColor(R.color.ct_color_333333))
            textView.setLineSpacing(0f, 1.5f)
            textView.includeFontPadding = false
        } else {
            // The label is limited to one grey line and ends with an ellipsis when it does not fit
            // the 48 dp width.
            textView.setLines(1)
            textView.setTextColor(context.resources.getColor(R.color.ct_color_999999))
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        // The same LayoutParams object is reused for every view of its kind across all rows.
        textView.layoutParams = layoutParams
        AppMethodBeat.o(298)
        return textView
    }
}
