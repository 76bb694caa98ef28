/*
 * Builds a list of dictionary explanations, one horizontal row per string, splitting off a
 * part-of-speech tag such as "adj." into a narrow grey cell beside the dark explanation text.
 * setData compiles the tag pattern and the shared layout params once, then getLayout builds each
 * row and getTextView styles each cell. initData must have bound explainLayout and tvTitle first,
 * or the null-safe calls drop the rows and the title.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.dict.R
import com.xh.xhcore.common.util.DensityUtil

import java.util.regex.Pattern

class WordExplainLayout : BaseDetailLayout{

    private val TAG = "WordExplainLayout"

    private var tvTitle: TextView? = null

    private var explainLayout: LinearLayout? = null

    constructor(context: Context?):super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Rows are appended to explainLayout without clearing it, so each call adds to what earlier
     * calls added; a null or empty title leaves the layout's own title text unchanged.
     */
    fun setData(explains: List<String>?, title: String? = null) {
        //1、生成linear布局
        val partOfSpeechWidth = context.resources.getDimension(R.dimen.dp_50).toInt()
        val textLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The tag cell is a fixed dp_50 wide and matches the row height, while the explanation
        // cell takes the remaining width and wraps.
        val noTextLayoutParams = ViewGroup.LayoutParams(partOfSpeechWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // Alternatives are tried in order at each position, so "vt." still matches because "v\\."
        // fails on the "t"; find() is not anchored, so a tag in the middle of the text is matched
        // too.
        val pattern =
            Pattern.compile("n\\.|pron\\.|adj\\.|num\\.|v\\.|vt\\.|vi\\.|adv\\.|art\\.|prep\\.|conj\\.|int\\.|aux\\.|abbr\\.")
        explains?.apply {
            forEach {
                getLayout(it, textLayoutParams, noTextLayoutParams,pattern)?.apply {
                    explainLayout?.addView(this)
                }
            }
        }
        title?.apply {
            if(!TextUtils.isEmpty(this)){
                tvTitle?.text = this
            }
        }
    }

    private fun getLayout(singleExplain: String, textLayoutParams: ViewGroup.LayoutParams, noTextLayoutParams: ViewGroup.LayoutParams, pattern: Pattern): LinearLayout? {
        val singleExplainLayout = LinearLayout(context)
        val explainLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Rows are spaced by twice dpEight and kept at least dp_34 tall.
        explainLayoutParams.topMargin = (dpEight * 2).toInt()
        singleExplainLayout.layoutParams = explainLayoutParams
        singleExplainLayout.orientation = LinearLayout.HORIZONTAL
        singleExplainLayout.minimumHeight= context.resources.getDimension(R.dimen.dp_34).toInt()
        val matcher = pattern.matcher(singleExplain)
        // type records whether a tag was found; start and end stay 0 otherwise and are not read.
        var type = false
        var start = 0
        var end = 0
        // Only the first match is kept. For "vt. 拿走": start 0, end 3, left cell "vt.", right cell "
        // 拿走" with its leading space.
        if (matcher.find()) {
            start = matcher.start()
            end = matcher.end()
            type = true
        }
        if(type){
            val partOfSpeech =
                singleExplain.substring(start,end)
            // Any text before start is placed in neither cell.
            val valueExplain =
                singleExplain.substring(end, singleExplain.length)
            val leftTextValue = getTextView(false, partOfSpeech, noTextLayoutParams)
            val rightTextValue = getTextView(true, valueExplain, textLayoutParams)
            singleExplainLayout.addView(leftTextValue)
            singleExplainLayout.addView(rightTextValue)
        }else{
            val wholeExplain = getTextView(true, singleExplain, textLayoutParams)
            singleExplainLayout.addView(wholeExplain)
        }
        return singleExplainLayout
    }

    /**
     * When isText is true the text is dark, wraps, and has 1.5x line spacing; when it is false the
     * text is a single grey line ellipsized at the end, for the fixed-width tag cell. The size is
     * 22sp converted to pixels, because setTextSize is given a px unit.
     */
    private fun getTextView(isText: Boolean, content: String, layoutParams: ViewGroup.LayoutParams): TextView {
        val textView = TextView(context)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(22f).toFloat())
        textView.gravity = Gravity.START
        textView.text = content
        if(isText){
            textView.setTextColor(context.resources.getColor(R.color.ct_color_333333))
            textView.setLineSpacing(0f,1.5f)
        }else{
            textView.setLines(1)
            textView.setTextColor(context.resources.getColor(R.color.ct_color_999999))
            textView.ellipsize = TextUtils.TruncateAt.END
        }
        textView.layoutParams = layoutParams
        return textView
    }

    override fun initData() {
        explainLayout = view?.findViewById(R.id.explainLayout)
        tvTitle = view?.findViewById(R.id.tv_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_explain_layout
    }

}
