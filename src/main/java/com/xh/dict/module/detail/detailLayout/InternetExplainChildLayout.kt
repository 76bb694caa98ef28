/*
 * Fills one row of internet explanations: a numbered key line with the keyword highlighted, and a
 * plain value line. initData caches the two TextViews from the base class's view, and setData
 * fills them; if initData has not run, the safe calls make setData write nothing.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.xh.dict.R
import com.xh.dict.module.detail.listener.IContent

/**
 * 网络释义子布局
 */
class InternetExplainChildLayout : BaseDetailLayout {
    private val TAG = "InternetExplainChildLayout"
    private var tv_explainKey: TextView? = null
    private var tv_explainValue: TextView? = null
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
    }

    override fun initData() {
        tv_explainKey = view?.findViewById<TextView>(R.id.tv_key)
        tv_explainValue = view?.findViewById<TextView>(R.id.tv_value)
    }

    override fun getLayoutId(): Int {
        return R.layout.view_internet_explain_child
    }

    fun setData(content: IContent, num: Int, keyWord: String) {
        // Prefixes the row number, so num 3 with key "apple" becomes "3. apple", which
        // getHighLightSs colours with color_cc7133 where keyWord occurs.
        val highLightSs = getHighLightSs(
            num.toString() + ". " + content.getKeyContent(),
            keyWord, context.resources.getColor(R.color.color_cc7133)
        )
        tv_explainKey?.text = highLightSs
        tv_explainValue?.text = content.getValueContent()
    }
}
