/*
 * Shows combined translation strings in one text view. setData fills the view found by initData
 * with the strings joined by "; ".
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.xh.dict.R

/**
 * 搜索翻译页-综合翻译
 */
class TranslationLayout : BaseDetailLayout {

    private var translateContent: TextView? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.view_translation
    }

    override fun initData() {
        translateContent = view?.findViewById(R.id.translateContent)
    }

    /**
     * A single entry is shown without a separator, and before initData runs nothing is set.
     */
    fun setData(translateContents: List<String>) {
        val content = TextUtils.join("; ", translateContents)
        translateContent?.text = content
    }

}
