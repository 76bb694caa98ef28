/*
 * Builds the basic-explanation section by appending views to ll_explain, one Explains entry at a
 * time. For a single character, each entry becomes a CharBasicChildLayout that includes its pinyin
 * header. For a longer word, every entry's contents are flattened into TextViews from getTextView,
 * and no pinyin is shown.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import com.xh.dict.R
import com.xh.dict.module.detail.bean.ChineseDetailBean.WordsTranslateInfo.Explains
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout

/**
 * 基本释义
 */
class CharBasicExplainLayout : BaseDetailLayout {

    private var ll_explain: LinearLayout? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.layout_char_basic_explain

    override fun initData() {
        ll_explain = view?.findViewById(R.id.ll_explain)
    }

    fun setData(isSingleWord: Boolean, explains: List<Explains>) {
        // This params object, with a top margin of twice dpEight, is shared by every content
        // TextView. Child layouts added in the single-character branch do not use it.
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.topMargin = (dpEight * 2).toInt()

        explains.forEach {
            if (isSingleWord) {
                val childLayout = CharBasicChildLayout(context)
                childLayout.setData(it)
                ll_explain?.addView(childLayout)
            } else {
                it.contents?.forEach {
                    val textView = getTextView(it)
                    textView.setLineSpacing(0f, 1.3f)
                    textView.layoutParams = params
                    ll_explain?.addView(textView)
                }
            }
        }
    }
}
