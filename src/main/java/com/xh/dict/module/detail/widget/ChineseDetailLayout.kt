/*
 * A LinearLayout that can cap its measured height. Constructors given attributes read
 * detail_max_height into maxHeight. While isUseScreenHeight is true, onMeasure measures every
 * child with the parent's own specs and adds up their heights. It clamps that sum to maxHeight
 * when maxHeight is positive. A clamp re-measures with an EXACTLY spec and sets isOverMaxHeight,
 * which callers can read after layout.
 */
package com.xh.dict.module.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import com.xh.dict.R
import kotlin.math.min

/**
 * 自定义高度linearlayout
 */
class ChineseDetailLayout : LinearLayout {
    /**是否超出最大高度，即自适应高度*/
    var isOverMaxHeight: Boolean = false//是否超出最大高度，即自适应高度
        /**
         * Written only by onMeasure, so it reflects the most recent measure pass.
         */
        private set

    /**最大高度*/
    var maxHeight = -1f//最大高度

    /**是否使用屏幕高度*/
    var isUseScreenHeight = true

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttrs(attrs)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val attributes = context?.obtainStyledAttributes(
            attrs,
            R.styleable.ChineseDetailLayout
        )
        // The default of -1 means no height limit.
        val tempHeight = attributes?.getFloat(R.styleable.ChineseDetailLayout_detail_max_height, -1f) ?: -1f
        // The property initializer has already set -1 when a constructor body runs, so the
        // attribute value is always taken at construction.
        if (maxHeight < 0) {
            maxHeight = tempHeight
        }
        attributes?.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (!isUseScreenHeight) return super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        //计算显示的实际高度
        var displayHeight = 0
        val childCount = childCount
        for (i in 0..childCount) {
            val childAt = getChildAt(i)
            childAt?.measure(widthMeasureSpec, heightMeasureSpec)
            displayHeight += childAt?.measuredHeight ?: 0
        }
        var tempHeight = displayHeight
        // All three modes pass this check, so clamping depends only on maxHeight being positive;
        // for example, children of 300 and 500 with maxHeight 600 give tempHeight 600, while a
        // total of 400 stays 400 and is not treated as over.
        if ((heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.EXACTLY) && maxHeight > 0) {
            tempHeight = min(maxHeight.toInt(), displayHeight)
        }
        // EXACTLY is forced only when clamping changed the height, and only then is isOverMaxHeight
        // true.
        if (tempHeight != 0 && tempHeight != displayHeight) {
            //超出高度设置,实现最大高度属性
            isOverMaxHeight = true
            super.onMeasure(
                widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                    tempHeight,
                    MeasureSpec.EXACTLY
                )
            )
        } else {
            isOverMaxHeight = false
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
