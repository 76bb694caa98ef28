/*
 * Displays one plain text block: initData binds the TextView from the inflated layout and setData
 * replaces its text.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.xh.dict.R
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout

/**
 * <p>
 * @Description : 简单的文字布局
 */
class SearchChineseWordExplainLayout : BaseDetailLayout {
    private var tv_plain: TextView? = null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.layout_search_chinese_word_explain
    }

    override fun initData() {
        tv_plain = view?.findViewById(R.id.tv_plain)
    }

    /**
     * Does nothing while tv_plain is still null, i.e. before initData has bound it.
     */
    fun setData(text: String) {
        tv_plain?.text = text
    }
}
