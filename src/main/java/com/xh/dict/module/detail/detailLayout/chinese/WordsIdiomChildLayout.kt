/*
 * Renders one titled section of an idiom entry, used by WordsIdiomLayout for its explanation,
 * origin and example sections. setMultiData fills it with text lines, switching between one text
 * view and a container of generated rows, and highlights the key word in each line. setExplains
 * fills the container with one CharDetailGranSonLayout per meaning. Both append to the container
 * without clearing it.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.xh.dict.R
import com.xh.dict.common.StringUtils
import com.xh.dict.common.wrapper.gone
import com.xh.dict.common.wrapper.visible
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout

class WordsIdiomChildLayout : BaseDetailLayout {

    private var tv_child_title: TextView? = null
    private var tv_single_child_content: TextView? = null
    private var ll_child_detail: LinearLayout? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun initData() {
        tv_child_title = view?.findViewById(R.id.tv_child_title)
        tv_single_child_content = view?.findViewById(R.id.tv_single_child_content)
        ll_child_detail = view?.findViewById(R.id.ll_child_detail)

        tv_child_title?.typeface = sansmedium
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_words_idiom_child
    }

    /**
     * Expects a non-empty examples list, since the single-item branch reads examples[0];
     * WordsIdiomLayout only calls it after an isNullOrEmpty check. keyWord is highlighted in
     * color_cc7133.
     */
    fun setMultiData(title: String, examples: MutableList<String>, keyWord: String) {
        // One LayoutParams object with a top margin of dpEight is applied to every generated row.
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.topMargin = dpEight.toInt()
        tv_child_title?.text = title
        // 多于一条时逐条显示，否则显示单条样式
        if (examples.size > 1) {
            ll_child_detail?.visible()
            tv_single_child_content.gone()
            for (content in examples) {
                val textView = getTextView(null)
                // After StringUtils.removeLines, with null turned into an empty string, only the
                // first 、 becomes a period, e.g. "1、画蛇添足" turns into "1.画蛇添足".
                var text = StringUtils.removeLines(content) ?: ""
                text = text.replaceFirst("、", ".")
                textView.text = getHighLightSs(text, keyWord, resources.getColor(R.color.color_cc7133))
                textView.layoutParams = params
                ll_child_detail?.addView(textView)
            }
        } else {
            ll_child_detail?.gone()
            tv_single_child_content?.visible()
            var text = StringUtils.removeLines(examples[0]) ?: ""
            text = text.replaceFirst("、", ".")
            tv_single_child_content?.text = getHighLightSs(text, keyWord, resources.getColor(R.color.color_cc7133))
        }


    }

    /**
     * Titles the section with text_explain and adds one CharDetailGranSonLayout per detail,
     * passing content as the meaning and its reference as a one-item list.
     */
    fun setExplains(details: MutableList<ChineseDetailBean.WordsTranslateInfo.PhraseInfo.Details>) {
        tv_child_title?.text = resources.getText(R.string.text_explain)
        ll_child_detail?.visible()
        for (explain in details) {
            val meaning = explain.content
            val description = explain.reference
            val charDetailGrandLayout = CharDetailGranSonLayout(context)
            charDetailGrandLayout.setData(meaning, mutableListOf(description))
            ll_child_detail?.addView(charDetailGrandLayout)
        }
    }
}
