/*
 * Lists word usage examples in a RecyclerView, one row per example. Each row shows the English
 * sentence with its 1-based position in front, every occurrence of the searched keyword recolored,
 * and the Chinese sentence beneath it. The holder is an inner class, so binding can read the
 * adapter's keyWord. Highlighting builds a SpannableString by running a regex over the quoted
 * keyword.
 */
package com.xh.dict.module.detail.adapter

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.baseview.BaseRecyclerViewAdapter
import com.xh.component.base.baseview.BaseViewHolder
import com.xh.dict.R
import com.xh.dict.module.detail.bean.WordDetailBean
import java.util.regex.Matcher
import java.util.regex.Pattern

class MoreExampleAdapter(val keyWord: String) : BaseRecyclerViewAdapter<WordDetailBean.WordsTranslateInfo.WordExample?, MoreExampleAdapter.MoreExampleHolder>(null) {

    init {
        AppMethodBeat.i(252)
        AppMethodBeat.o(252)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreExampleHolder {
        AppMethodBeat.i(253)
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_more_internet, parent, false)
        val moreExampleHolder = MoreExampleHolder(view)
        AppMethodBeat.o(253)
        return moreExampleHolder
    }

    inner class MoreExampleHolder(val view: View) :
        BaseViewHolder<WordDetailBean.WordsTranslateInfo.WordExample?>(view) {

        init {
            AppMethodBeat.i(197)
            AppMethodBeat.o(197)
        }

        override fun bindViewValue() {
            AppMethodBeat.i(198)
            // Position 0 with the example "go home" and the keyword "go" gives "1. go home" with
            // "go" colored; a null item shows as "1. null".
            val keyText = "${adapterPosition + 1}. ${getData()?.enExample}".getHighLightSs(keyWord, view.context.resources.getColor(R.color.color_cc7133))
            view.findViewById<TextView>(R.id.tv_explainKey).text = keyText
            view.findViewById<TextView>(R.id.tv_explainValue).text = getData()?.cnExample
            AppMethodBeat.o(198)
        }

        // Colors every literal occurrence of the keyword in the text
        private fun String.getHighLightSs(keyword: String, color: Int): SpannableString {
            AppMethodBeat.i(203)
            val span = SpannableString(this)
            // Pattern.quote makes characters such as "." or "+" in the keyword match literally,
            // and matching stays case-sensitive.
            val pattern: Pattern = Pattern.compile(Pattern.quote(keyword))
            val matcher: Matcher = pattern.matcher(span)
            // find resumes after the end of each match, so matches never overlap: the keyword "aa"
            // in "aaa" colors only the first two characters.
            while (matcher.find()) {
                span.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            AppMethodBeat.o(203)
            return span
        }

    }

}
