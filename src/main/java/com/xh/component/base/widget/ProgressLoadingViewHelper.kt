/*
 * Builds a loading overlay once and afterwards only toggles its visibility. attachToView creates
 * the views and adds them, hidden, over the whole parent; the setters change the backdrop and
 * text; show and dismiss switch visibility. Each attach adds a new overlay, so keep one helper per
 * window and reuse it.
 */
package com.xh.component.base.widget

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 进度遮盖: a spinner with a text line, laid over a window's decor view. The overlay swallows
 * touches while it shows. Setters return the helper so calls can be chained before show().
 * Call it on the UI thread.
 */
class ProgressLoadingViewHelper private constructor(parent: ViewGroup) {

    private val overlay: FrameLayout = FrameLayout(parent.context)
    private val progressText: TextView = TextView(parent.context)

    /**
     * Whether back dismisses the overlay (BaseActivity.onBackPressed).
     */
    val isCancelable: Boolean = true

    val isShowing: Boolean
        get() = overlay.visibility == View.VISIBLE

    init {
        val context = parent.context
        // Sizes are given in dp and turned into pixels here: at density 3 the padding is 48 px and
        // the corner radius 24 px.
        val density = context.resources.displayMetrics.density
        val box = LinearLayout(context)
        box.orientation = LinearLayout.VERTICAL
        box.gravity = Gravity.CENTER
        val padding = (BOX_PADDING_DP * density).toInt()
        box.setPadding(padding, padding, padding, padding)
        box.background = GradientDrawable().apply {
            setColor(BOX_COLOR)
            cornerRadius = BOX_CORNER_DP * density
        }
        // The default spinner is indeterminate, so percent values only ever appear in the text.
        box.addView(ProgressBar(context))
        progressText.setTextColor(Color.WHITE)
        progressText.gravity = Gravity.CENTER
        box.addView(progressText)
        overlay.addView(box, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        overlay.isClickable = true
        // The overlay starts hidden. isShowing reads this visibility, so it stays false until show
        // is called.
        overlay.visibility = View.GONE
        parent.addView(overlay, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * True dims the whole window behind the spinner; false leaves it undimmed.
     */
    fun setFillScreen(isFillScreen: Boolean): ProgressLoadingViewHelper {
        overlay.setBackgroundColor(if (isFillScreen) FILL_COLOR else Color.TRANSPARENT)
        return this
    }

    /**
     * A null or empty text hides the text line.
     */
    fun setProgressText(text: String?): ProgressLoadingViewHelper {
        progressText.text = text
        // GONE rather than INVISIBLE, so the box shrinks to the spinner alone.
        progressText.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        return this
    }

    /**
     * The text followed by the percentage, e.g. "下载中 40%". Every percentType is shown as a
     * percentage.
     */
    fun setProgressText(text: String?, percent: Int, percentType: Int): ProgressLoadingViewHelper {
        val percentText = "$percent%"
        // Null or empty text gives the bare percentage, so this form always shows the text line.
        return setProgressText(if (text.isNullOrEmpty()) percentText else "$text $percentText")
    }

    /**
     * Only the percentage, e.g. "40%".
     */
    fun setPercentText(percent: Int, percentType: Int): ProgressLoadingViewHelper {
        return setProgressText(null, percent, percentType)
    }

    fun show() {
        // Without this, views added to the parent after the overlay would draw over it and receive
        // the touches.
        overlay.bringToFront()
        overlay.visibility = View.VISIBLE
    }

    fun dismiss() {
        overlay.visibility = View.GONE
    }

    companion object {
        private const val BOX_PADDING_DP = 16f
        private const val BOX_CORNER_DP = 8f
        /**
         * This literal is above Int.MAX_VALUE and so is a Long, hence toInt, which keeps the same
         * ARGB bits (about 70% opaque black). FILL_COLOR fits an Int as written.
         */
        private const val BOX_COLOR = 0xB3000000.toInt()
        private const val FILL_COLOR = 0x66000000

        /**
         * Adds a hidden overlay to the parent (an activity's decor view) and returns its helper.
         */
        @JvmStatic
        fun attachToView(parent: ViewGroup): ProgressLoadingViewHelper {
            return ProgressLoadingViewHelper(parent)
        }
    }
}
