/*
 * Holds a character's full detail. It builds one CharDetailChildLayout per Details entry inside
 * ll_detail_content, a ChineseDetailLayout whose height can be capped at screenHeight. After each
 * child is added, a delayed check of isOverMaxHeight decides whether to show the shadow and the
 * look-more button or the bottom spacer. Tapping look-more reports queryWord to the listener that
 * setData stored. A cap other than 0 needs the three-argument constructor.
 */
package com.xh.dict.module.detail.detailLayout.chinese

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.xh.dict.R
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.bean.ChineseDetailBean
import com.xh.dict.module.detail.detailLayout.BaseDetailLayout
import com.xh.dict.module.detail.listener.IClickLookMore
import com.xh.dict.module.detail.widget.ChineseDetailLayout

/**
 * Desc : 汉字单词详情布局，用于添加汉字详情数据
 */
class CharDetailLayout : BaseDetailLayout {
    private val TAG = "CharDetail"
    /**
     * Stays 0 unless the three-argument constructor sets it.
     */
    private var screenHeight = 0
    private var isUseMaxHeight = true
    private var lookMore: IClickLookMore? = null
    private var queryWord: String? = null
    private var iv_shadow: ImageView? = null
    private var ll_detail_content: ChineseDetailLayout? = null
    private var ll_lookMore_detail: LinearLayout? = null
    private var view_bottom: View? = null


    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)

    constructor(context: Context, isUseMaxHeight: Boolean, screenHeight: Int) : this(context) {
        this.screenHeight = screenHeight
        this.isUseMaxHeight = isUseMaxHeight
    }

    override fun initData() {
        ll_detail_content = view?.findViewById(R.id.ll_detail_content)
        iv_shadow = view?.findViewById(R.id.iv_shadow)
        view_bottom = view?.findViewById(R.id.view_bottom)
        ll_lookMore_detail = view?.findViewById(R.id.ll_lookMore_detail)
        // The listener is installed once and reads lookMore and queryWord at click time. A tap
        // before setData therefore does nothing, and a null word is sent as "".
        ll_lookMore_detail?.setOnClickListener {
            lookMore?.clickLookMore(queryWord ?: "", true)
        }
    }

    fun setData(queryWord: String?, detailList: MutableList<ChineseDetailBean.WordsTranslateInfo.WordInfo.Details>,
            lookMore: IClickLookMore?) {
        this.lookMore = lookMore
        this.queryWord = queryWord
        // The cap is configured before any child is added, so the overflow checks see the final
        // limit.
        ll_detail_content?.isUseScreenHeight = isUseMaxHeight
        ll_detail_content?.maxHeight = screenHeight.toFloat()
        // Each item posts its own 80 ms check, and later checks overwrite earlier results. An
        // empty list posts no check, which leaves the visibility of the three views unchanged.
        detailList.forEach {
            val charDetailChildLayout = CharDetailChildLayout(context)
            charDetailChildLayout.setData(it)
            ll_detail_content?.run {
                this.addView(charDetailChildLayout)
                // Wait for layout before checking whether the content exceeds the max height
                postDelayed({
                    // When the content overflows, the shadow and look-more are passed true and the
                    // bottom spacer false. When it fits, the values are reversed.
                    val overMaxHeight = isOverMaxHeight
                    iv_shadow?.visibility(overMaxHeight)
                    ll_lookMore_detail?.visibility(overMaxHeight)
                    view_bottom?.visibility(!overMaxHeight)
                }, 80)
            }
        }
    }

    override fun getLayoutId() = R.layout.layout_char_detail
}
