/*
 * Shows a word's example sentences as numbered InternetExplainChildLayout rows, capped at
 * maxCount, with a look-more bar when the list is longer. initData must bind the views before
 * setData fills them, and setData stores the query word and listener that the look-more click
 * reads later.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import com.xh.dict.R
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener

/**
 *  Description : 例句
 */
class WordExampleLayout : BaseDetailLayout {

    private var ll_example: LinearLayout? = null
    private var ll_lookMore_detail: LinearLayout? = null
    private var view_space: View? = null
    /**
     * Set by setData; until then a look-more click does nothing because the let block is skipped.
     */
    private var queryWord: String? = null
    private var clickMoreListener: IClickEngLookMoreListener? = null

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int {
        return R.layout.layout_word_example
    }

    override fun initData() {
        ll_example = view?.findViewById(R.id.ll_example)
        view_space = view?.findViewById(R.id.view_space)
        ll_lookMore_detail = view?.findViewById(R.id.ll_lookMore_detail)
        ll_lookMore_detail?.setOnClickListener {
            queryWord?.let { word ->
                clickMoreListener?.clickEngLookMore(word, false)
            }
        }
    }

    fun setData(keyWord: String, exampleList: List<WordDetailBean.WordsTranslateInfo.WordExample>?, clickMoreListener: IClickEngLookMoreListener) {
        queryWord = keyWord
        this.clickMoreListener = clickMoreListener
        exampleList?.apply {
            // More than maxCount examples shows the look-more bar; the spacer is shown only when
            // that bar is gone, so exactly one of the two closes the section.
            ll_lookMore_detail?.visibility(this.size > maxCount)
            view_space?.visibility(ll_lookMore_detail?.visibility == View.GONE)
            // Clearing first keeps repeated setData calls from stacking rows; a null list skips
            // this and leaves earlier rows in place.
            ll_example?.removeAllViews()
            forEachIndexed { index, wordExample ->
                if(index < maxCount){
                    val childLayout = InternetExplainChildLayout(context)
                    // Numbering is one-based, so the first example is labelled 1.
                    childLayout.setData(wordExample, index + 1,keyWord)
                    ll_example?.addView(childLayout)
                }
            }
        }
    }

}
