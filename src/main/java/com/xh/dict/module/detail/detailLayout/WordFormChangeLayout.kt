/*
 * Renders a word's inflected forms as tags in a TagFlowLayout, each showing the form name and its
 * value. setData stores pageCode and paramType and then installs an adapter whose getView inflates
 * a tag and calls initWordText. That method cuts the value at each Chinese character and wraps
 * every piece between them in a WordClickSpan carrying pageCode and paramType. initData must bind
 * wordFlowLayout before setData, or nothing is shown.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.xh.component.base.widget.flowlayout.AbstractTagAdapter
import com.xh.component.base.widget.flowlayout.FlowLayout
import com.xh.component.base.widget.flowlayout.TagFlowLayout
import com.xh.dict.R
import com.xh.dict.module.detail.bean.WordDetailBean.WordsTranslateInfo
import com.xh.dict.module.detail.listener.IClickFormWordListener
import com.xh.dict.module.detail.span.WordClickSpan

import java.util.regex.Pattern

/**
 * @Description 词形变化
 */
class WordFormChangeLayout : BaseDetailLayout {
    private val TAG = "WordFormChange"

    private var wordFlowLayout: TagFlowLayout? = null
    private var clickFormWord: IClickFormWordListener? = null
    /**
     * Read by initWordText when spans are built, so setData assigns them before setting the
     * adapter that creates the tag views.
     */
    private var pageCode = 0
    private var paramType: String? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun initData() {
        wordFlowLayout = view?.findViewById(R.id.wordFlowLayout)
    }

    fun setData(
        wfs: List<WordsTranslateInfo.Wfs>,
        listener: IClickFormWordListener,
        pageCode: Int,
        paramType: String?
    ) {
        // Matches one character in the common CJK ideograph range; each match acts as a separator
        // and is not itself clickable.
        val pattern = Pattern.compile("[\u4e00-\u9fa5]")
        this.clickFormWord = listener
        this.pageCode = pageCode
        this.paramType = paramType
        wordFlowLayout?.maxSelectCount = 0
        wordFlowLayout?.removeAllViews()
        wordFlowLayout?.adapter = object : AbstractTagAdapter<WordsTranslateInfo.Wfs>(wfs) {
            override fun getView(
                parent: FlowLayout?,
                position: Int,
                wordsFormChange: WordsTranslateInfo.Wfs?
            ): View {
                val formView =
                    LayoutInflater.from(context)
                        .inflate(R.layout.view_form_tag, parent, false)
                formView.findViewById<TextView>(R.id.formType)?.text = wordsFormChange?.name
                var formValue = formView.findViewById<TextView>(R.id.formValue)
                // A null value becomes an empty string, which still gets a zero-length span.
                formValue.text = initWordText(wordsFormChange?.value ?: "", pattern)
                // Without a movement method the TextView does not route taps to the spans, so the
                // words would not respond.
                formValue.movementMethod = LinkMovementMethod.getInstance()
                return formView
            }
        }
    }

    /**
     * Example "took或taken" (length 10): the match at 4 gives span 0–4 "took" and moves startInt to
     * 5, and the tail gives span 5–10 "taken". With no match the whole value is one span. Adjacent
     * Chinese characters, as in "a和或b", yield a zero-length span between them.
     */
    private fun initWordText(contentValue: String, pattern: Pattern): SpannableStringBuilder {
        val start = ArrayList<Int>()
        val matcher = pattern.matcher(contentValue)
        while (matcher.find()) {
            start.add(matcher.start())
        }
        val builder = SpannableStringBuilder(contentValue)
        if (start.isEmpty()) {
            val clickSpan = WordClickSpan(context, contentValue, pageCode, paramType)
            builder.setSpan(
                clickSpan,
                0,
                contentValue.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        } else {
            var startInt = 0
            for (index in start) {
                val needClickValue = contentValue.substring(startInt, index)
                val clickSpan = WordClickSpan(context, needClickValue, pageCode, paramType)
                builder.setSpan(
                    clickSpan,
                    startInt,
                    index,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // Skips the Chinese character itself, so it is never part of a span.
                startInt = index + 1
            }
            val needClickValue = contentValue.substring(startInt, contentValue.length)
            val clickSpan = WordClickSpan(context, needClickValue, pageCode, paramType)
            // Equal to startInt, since the tail runs from startInt to the end.
            val startIndex = contentValue.length - needClickValue.length
            builder.setSpan(
                clickSpan,
                startIndex,
                contentValue.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        return builder
    }

    override fun getLayoutId(): Int {
        return R.layout.view_word_form_change
    }
}
