/*
 * Card-style container: it draws its own white rounded rectangle with a shadow paint, inset from
 * the edges by the shadow radius so the blur has room, and then draws the children on top.
 */
package com.xh.component.base.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * FrameLayout that draws a white rounded card with a soft shadow behind its children. The padding
 * is widened by the shadow radius on every side, so the children sit on the card.
 */
class ShadowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * At density 2 the shadow radius is 12 px, the corners 16 px, and the shadow offset 3 px down.
     */
    private val shadowRadius = SHADOW_RADIUS_DP * density
    private val cornerRadius = CORNER_RADIUS_DP * density
    private val cardRect = RectF()
    private val cardPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        setShadowLayer(shadowRadius, 0f, shadowRadius / 4, SHADOW_COLOR)
    }

    init {
        // The shadow layer is only drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // A ViewGroup skips onDraw by default; without this, the card would not be drawn.
        setWillNotDraw(false)
        val inset = shadowRadius.toInt()
        // This adds to the padding given in XML. A later setPadding call replaces it, and the
        // children can then cover the shadow.
        setPadding(paddingLeft + inset, paddingTop + inset, paddingRight + inset, paddingBottom + inset)
    }

    override fun onDraw(canvas: Canvas) {
        cardRect.set(shadowRadius, shadowRadius, width - shadowRadius, height - shadowRadius)
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, cardPaint)
        super.onDraw(canvas)
    }

    companion object {
        private const val SHADOW_RADIUS_DP = 6f
        private const val CORNER_RADIUS_DP = 8f
        private const val SHADOW_COLOR = 0x1A000000
    }
}
