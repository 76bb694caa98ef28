/*
 * Builds the idioms section of a Chinese word result inside a height-limited ChineseDetailLayout.
 * setData adds up to three WordsIdiomChildLayout sections (explanation, origin, examples), each
 * only when its list has items. After a short delay it checks whether the content went past the
 * maximum height. If so it shows the shadow and the look-more row, otherwise the bottom view.
 * Tapping look-more hands the queried word to the IClickLookMore listener.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import com.xh.dict.R
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.dict.module.detail.listener.IClickLookMore
import com.xh.dict.module.detail.widget.ChineseDetailLayout

class WordsIdiomLayout : BaseDetailLayout {

    private var ll_words_idioms: ChineseDetailLayout? = null
    private var iv_shadow: ImageView? = null
    private var view_bottom: View? = null
    private var ll_lookMore_detail: LinearLayout? = null

    private var lookMore: IClickLookMore? = null
    private var queryWord: String? = null
    /**
     * Only the three-argument constructor changes these; with the other constructors the container
     * gets a max height of 0 and isUseScreenHeight true.
     */
    private var isUseMaxHeight = true
    private var screenHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, isUseMaxHeight: Boolean, screenHeight: Int) : this(context) {
        this.screenHeight = screenHeight
        this.isUseMaxHeight = isUseMaxHeight
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_words_idiom
    }

    override fun initData() {
        ll_words_idioms = view?.findViewById(R.id.ll_words_idioms)
        iv_shadow = view?.findViewById(R.id.iv_shadow)
        view_bottom = view?.findViewById(R.id.view_bottom)
        ll_lookMore_detail = view?.findViewById(R.id.ll_lookMore_detail)
        ll_lookMore_detail?.setOnClickListener {
            // Passes the word stored by setData, or an empty string if setData has not run, with
            // false as the second argument.
            lookMore?.clickLookMore(queryWord ?: "", false)
        }
    }

    fun setData(
        word: String,
        details: MutableList<ChineseDetailBean.WordsTranslateInfo.PhraseInfo.Details>?,
        comeFrom: MutableList<String>?,
        examples: MutableList<String>?,
        lookMore: IClickLookMore?
    ) {
        this.lookMore = lookMore
        this.queryWord = word
        // Copies the constructor's settings onto the container that the delayed check below reads.
        ll_words_idioms?.isUseScreenHeight = isUseMaxHeight
        ll_words_idioms?.maxHeight = screenHeight.toFloat()
        //解释
        if (!details.isNullOrEmpty()) {
            val explain = WordsIdiomChildLayout(context)
            explain.setExplains(details)
            // Each section gets a top margin of three times dpEight.
            explain.layoutParams = getChildLayoutParams((dpEight*3).toInt())
            ll_words_idioms?.addView(explain)
        }
        //出处
        if (!comeFrom.isNullOrEmpty()) {
            val from = WordsIdiomChildLayout(context)
            from.setMultiData(resources.getString(R.string.text_from),comeFrom, word)
            from.layoutParams = getChildLayoutParams((dpEight*3).toInt())
            ll_words_idioms?.addView(from)
        }

        //例句
        if (!examples.isNullOrEmpty()) {
            val example = WordsIdiomChildLayout(context)
            example.setMultiData(resources.getText(R.string.text_example).toString(),examples, word)
            example.layoutParams = getChildLayoutParams((dpEight*3).toInt())
            ll_words_idioms?.addView(example)
        }
        //判定控件长度是否大于最大长度 来判断显示数据不全
        ll_words_idioms?.let {
            // Views added above are not yet measured at this point, so isOverMaxHeight is read 80
            // ms later, after a layout pass has had time to run.
            it.postDelayed({
                val isOverHeight = it.isOverMaxHeight
                // Over the limit, the look-more row and shadow show and view_bottom hides;
                // otherwise it is the reverse.
                ll_lookMore_detail.visibility(isOverHeight)
                iv_shadow?.visibility(isOverHeight)
                view_bottom?.visibility(!isOverHeight)
            }, 80)
        }
    }


    /**
     * Builds full-width, wrap-content params with the given top margin in pixels.
     */
    private fun getChildLayoutParams(marginTop:Int): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        layoutParams.topMargin = marginTop
        return layoutParams
    }
}
