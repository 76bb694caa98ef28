/*
 * Shows one meaning of a character. The meaning text goes in tv_char_detail. Below it, every
 * non-blank example or reference string gets its own grey TextView, added in list order to
 * ll_char_detailLayout. The strings arrive already merged by CharDetailChildLayout.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.dict.R
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.xhcore.common.util.DensityUtil

/**
 * Desc : 汉字单词详情孙布局，参考、举例、习惯用句
 */
class CharDetailGranSonLayout : BaseDetailLayout {
    private var tv_char_detail: TextView? = null
    private var ll_char_detailLayout: LinearLayout? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initData() {
        tv_char_detail = view?.findViewById(R.id.tv_char_detail)
        ll_char_detailLayout = view?.findViewById(R.id.ll_char_detailLayout)
    }

    fun setData(content: String, refExamples: MutableList<String>) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // All added lines share this one params object, so each gets a dpTwelve top margin,
        // truncated to whole pixels.
        layoutParams.topMargin = dpTwelve.toInt()
        tv_char_detail?.text = content
        refExamples.forEach {
            // Empty or whitespace-only strings are skipped, so they leave no blank gaps.
            if (!it.isBlank()) {
                val textView = getTextView(it)
                // This adds no extra spacing and sets a 1.3 multiplier on line height.
                textView.setLineSpacing(0.0f, 1.3f)
                // The size is converted from sp to pixels here, so it is set in PX units to avoid
                // converting it twice.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(18f).toFloat())
                textView.setTextColor(context.resources.getColor(R.color.ct_color_999999))
                textView.layoutParams = layoutParams
                ll_char_detailLayout?.addView(textView)
            }
        }
    }

    override fun getLayoutId() = R.layout.layout_char_detail_grandson

}
