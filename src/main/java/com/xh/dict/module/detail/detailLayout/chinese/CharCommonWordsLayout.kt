/*
 * Shows a titled group of related words as tags in a TagFlowLayout and reports a tapped word to
 * the caller. setData sets the title, keeps the listener, and builds an adapter that inflates one
 * view_single_word tag per string. It installs the tag click handler, then assigns the adapter. A
 * tap reads the word from the tapped tag's own TextView, not from the list, and passes it to
 * clickOtherFormWord.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import com.xh.component.base.widget.flowlayout.AbstractTagAdapter
import com.xh.component.base.widget.flowlayout.FlowLayout
import com.xh.component.base.widget.flowlayout.TagFlowLayout
import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.common.wrapper.inflate
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.dict.module.detail.listener.IClickFormWordListener

/**
 * 常用词组
 */
class CharCommonWordsLayout : BaseDetailLayout {

    private var tv_basic_explain: TextView? = null
    private var flow_common_words: TagFlowLayout? = null

    private var clickWord: IClickFormWordListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.layout_char_common_words

    override fun initData() {
        tv_basic_explain = view?.findViewById(R.id.tv_basic_explain)
        flow_common_words = view?.findViewById(R.id.flow_common_words)
    }

    fun setData(title: String, mOtherFormWordList: List<String>, clickWord: IClickFormWordListener?) {
        tv_basic_explain?.text = title
        // Kept in a field so that the click handler uses whichever listener the latest setData
        // call supplied.
        this.clickWord = clickWord

        val adapter = object : AbstractTagAdapter<String>(mOtherFormWordList) {
            override fun getView(parent: FlowLayout, position: Int, t: String): View {
                val rootView = parent.inflate(R.layout.view_single_word, false)
                val mWord = rootView.findViewById<TextView>(R.id.tv_word_tag)
                mWord?.text = t
                return rootView
            }
        }

        // The handler returns true on every path, including ignored quick taps. A null view or a
        // null clickWord means no word is reported.
        flow_common_words?.setOnTagClickListener { view, _, _ ->
            if (OnClickHelper.isFastDoubleClick) return@setOnTagClickListener true

            view?.let {
                val word = it.findViewById<TextView>(R.id.tv_word_tag)
                this.clickWord?.clickOtherFormWord(word.text.toString())
            }
            true
        }
        flow_common_words?.adapter = adapter
    }
}
