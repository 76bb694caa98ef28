/*
 * Renders one reading of a single character: the pinyin in brackets, then each explanation as a
 * numbered TextView appended to ll_basic_content. setData relies on initData having bound the
 * views, because the null-safe calls otherwise skip the work. Each call appends views, so calling
 * setData twice on one instance adds the contents again.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.dict.R
import com.xh.dict.module.detail.bean.ChineseDetailBean.WordsTranslateInfo.Explains
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.xhcore.common.util.DensityUtil

/**
 * 单字拼音+解释布局
 */
class CharBasicChildLayout : BaseDetailLayout {
    private var tv_pinyin: TextView? = null
    private var ll_basic_content: LinearLayout? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.layout_char_basic_child

    override fun initData() {
        tv_pinyin = view?.findViewById(R.id.tv_pinyin)
        ll_basic_content = view?.findViewById(R.id.ll_basic_content)
        tv_pinyin?.typeface = serifBold
    }

    @SuppressLint("SetTextI18n")
    fun setData(explain: Explains) {
        tv_pinyin?.text = "[${explain.pinyin}]"
        tv_pinyin?.typeface = sansmedium
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Null or empty contents add nothing. The first entry keeps default layout params. Every
        // later entry is given the same params object, with a top margin of twice dpEight.
        explain.contents?.forEachIndexed { index, content ->
            val textView = getTextView(index, content)

            if (index != 0) {
                params.topMargin = (dpEight * 2).toInt()
                textView.layoutParams = params
            }

            ll_basic_content?.addView(textView)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun getTextView(index: Int, content: String): TextView {
        val textView = TextView(context)
        // The size is converted from 22sp to pixels, then set in pixel units so that no second
        // conversion is applied.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(22f).toFloat())
        textView.setTextColor(context.resources.getColor(R.color.ct_color_333333))
        textView.includeFontPadding = false
        textView.gravity = Gravity.TOP
        textView.setLineSpacing(0f, 1.3f)
        // Numbering starts from the zero-based index plus one, so index 0 with content "abc" gives
        // "1.abc".
        textView.text = "${index + 1}.$content" // 添加序号

        return textView
    }
}
