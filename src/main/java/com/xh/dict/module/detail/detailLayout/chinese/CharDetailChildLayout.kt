/*
 * Renders one pronunciation of a character. It shows the pinyin and the speech text in brackets,
 * then adds one CharDetailGranSonLayout per content entry, in list order, to ll_child_layout. Each
 * of those rows gets the meaning text plus its examples and references. CharDetailLayout creates
 * one of these for each Details item and calls setData once on it.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.dict.R
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout

/**
 * Desc : 汉字单词详情子布局，多音字
 */
class CharDetailChildLayout : BaseDetailLayout {
    private var tv_char_form: TextView? = null
    private var tv_pinyin: TextView? = null
    private var ll_child_layout: LinearLayout? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    override fun initData() {
        tv_pinyin = view?.findViewById(R.id.tv_pinyin)
        tv_char_form = view?.findViewById(R.id.tv_char_form)
        ll_child_layout = view?.findViewById(R.id.ll_child_layout)
        tv_pinyin?.typeface = sansmedium
        tv_char_form?.typeface = sansmedium
    }

    fun setData(detail: ChineseDetailBean.WordsTranslateInfo.WordInfo.Details) {
        val pinyin = detail.pinyin
        // A null or blank pinyin clears the text instead of showing empty brackets. For example,
        // "hǎo" displays as "[hǎo]".
        tv_pinyin?.text = if (pinyin.isNullOrBlank()) "" else "[${detail.pinyin}]"
        val speech = detail.speech
        tv_char_form?.text = if (speech.isNullOrBlank()) "" else "[${detail.speech}]"
        // If contents is null, nothing is added. Rows are appended without clearing, so a second
        // setData call would duplicate every row.
        detail.contents?.forEach {
            val refAndExam: MutableList<String> = mutableListOf()
            // Examples are added before references, so they appear above them in the grandson
            // layout.
            it?.example?.let { refAndExam.addAll(it) }
            it?.reference?.let { refAndExam.addAll(it) }
            val granSonLayout = CharDetailGranSonLayout(context)
            granSonLayout.setData(it.content, refAndExam)
            ll_child_layout?.addView(granSonLayout)
        }
    }

    override fun getLayoutId() = R.layout.layout_char_detail_child
}
