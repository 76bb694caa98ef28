/*
 * Shrinks a TextView's font one pixel at a time until the text fits the padded width, stopping
 * once the size is no longer above a minimum read from the auto_min attribute. The shorter
 * constructors chain to the three-argument one, whose init copies the view's paint and records the
 * starting text size as the largest size to try. Text changes and size changes both call
 * refitText, which measures with the private paint copy and then applies the chosen size in
 * pixels.
 */
package com.xh.component.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.R

/**
 * 文本尺寸随着文本长度变化调整
 */
class AutoFitTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        AppCompatTextView(context, attrs, defStyleAttr) {
    /**
     * Separate paint used only to measure candidate sizes, so trying sizes leaves the drawing
     * paint alone until the final setTextSize.
     */
    private var mTextPaint: Paint
    /**
     * Upper bound that every refit starts from; init replaces the 48 with the view's textSize in
     * pixels.
     */
    private var mDefaultTextSize = 48f
    /**
     * Floor for shrinking; init replaces it with auto_min, falling back to the sp_32 dimension,
     * but only when attrs are given.
     */
    private var minSize = 32f

    constructor(context: Context) : this(context, null) {
        AppMethodBeat.i(10055)
        AppMethodBeat.o(10055)
    }
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        AppMethodBeat.i(10056)
        AppMethodBeat.o(10056)
    }

    init {
        AppMethodBeat.i(10054)
        mTextPaint = Paint()
        // Copies typeface and other settings so measurements match what the view will draw.
        mTextPaint.set(this.paint)
        // Captured once at construction, so the smaller sizes set later by refitText never lower
        // the starting size.
        mDefaultTextSize = textSize
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(attrs, R.styleable.AutoFitTextView, defStyleAttr, 0)
            minSize = ta.getDimension(R.styleable.AutoFitTextView_auto_min, resources.getDimension(R.dimen.sp_32))
            ta.recycle()
        }
        AppMethodBeat.o(10054)
    }

    override fun onTextChanged(text: CharSequence, start: Int, lengthBefore: Int, lengthAfter: Int) {
        AppMethodBeat.i(10057)
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Before layout the width is 0 and refitText does nothing, so the first real fit comes
        // from onSizeChanged.
        refitText(text.toString(), this.width)
        AppMethodBeat.o(10057)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        AppMethodBeat.i(10059)
        super.onSizeChanged(w, h, oldw, oldh)
        refitText(this.text.toString(), this.width)
        AppMethodBeat.o(10059)
    }

    /**
     * Example: width 300 with padding 10 on each side leaves 280; if the text measures 300 at 48
     * px, the loop tries 47, 46 and so on until the text fits or the size reaches minSize.
     */
    fun refitText(text: String, textWidth: Int) {
        AppMethodBeat.i(10062)
        if (textWidth > 0) {
            val availableWidth = textWidth - this.paddingLeft - this.paddingRight
            var trySize = mDefaultTextSize
            mTextPaint.textSize = trySize
            while (mTextPaint.measureText(text) > availableWidth) { // 文字长，字体小的情况
                if (trySize > minSize) {
                    trySize--// 不小于 minSize
                    mTextPaint.textSize = trySize
                } else {
                    break
                }
            }
            // Pixel units are needed because both textSize and getDimension return pixel values.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize)
            invalidate()
        }
        AppMethodBeat.o(10062)
    }

    override fun onDraw(canvas: Canvas) {
        AppMethodBeat.i(10063)
        super.onDraw(canvas)
        AppMethodBeat.o(10063)
    }
}
