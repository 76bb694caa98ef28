/*
 * Shows a search result's explanation: the pinyin in brackets, then each meaning as its own
 * TextView in ll_content. With more than one meaning, entries are numbered from 1. A single
 * meaning is shown without a number. A null details argument leaves the views untouched. The
 * TextViews are built locally and all share one params object with a 16dp bottom margin.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.xh.dict.R
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout

/**
 * Desc : 搜索单词羅马，汉字详情，注音，解释
 */
class SearchChineseExplainLayout : BaseDetailLayout {
    private var tv_pinyin: TextView? = null
    private var ll_content: LinearLayout? = null
    private var tv_plain: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initData() {
        tv_pinyin = view?.findViewById(R.id.tv_pinyin)
        ll_content = view?.findViewById(R.id.ll_content)
        tv_plain = view?.findViewById(R.id.tv_plain)
    }

    fun setData(details: ChineseDetailBean.WordsTranslateInfo.Explains?) {
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // getDimensionPixelOffset returns whole pixels, so the margin needs no further conversion.
        layoutParams.bottomMargin = resources.getDimensionPixelOffset(R.dimen.dp_16)
        details?.let {
            val pinyin = it.pinyin
            tv_pinyin?.text = if (pinyin.isNullOrBlank()) "" else "[$pinyin]"
            // If contents is null, nothing is added. A null entry becomes an empty string but
            // still uses up its number.
            it.contents?.forEachIndexed { index, content ->
                val num = index + 1
                val plain = content ?: ""
                // For example, ["a", "b"] gives "1.a" and "2.b", while ["a"] gives just "a".
                if (it.contents.size > 1) {
                    ll_content?.addView(getTextView(context, layoutParams, "$num.$plain"))
                } else {
                    ll_content?.addView(getTextView(context, layoutParams, plain))
                }
            }
        }
    }

    private fun getTextView(
        context: Context, layoutParams: ViewGroup.LayoutParams, content: String,
    ): TextView {
        val textView = TextView(context)
        // getDimension already returns pixels, so the unit is PX rather than SP.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(R.dimen.sp_20))
        // Turning off font padding removes the extra space above and below the text. The bottom
        // margin and the 1.3 line multiplier then set the gaps.
        textView.setIncludeFontPadding(false)
        textView.layoutParams = layoutParams
        textView.setLineSpacing(0.0f, 1.3f)
        textView.setTextColor(ContextCompat.getColor(context, R.color.ct_color_333333))
        textView.text = content
        return textView
    }

    override fun getLayoutId() = R.layout.layout_search_chinese_explain
}
