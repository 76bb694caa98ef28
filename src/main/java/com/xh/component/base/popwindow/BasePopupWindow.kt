/*
 * Base for popups: the constructor inflates the subclass's layout, sizes the window to the
 * content, makes outside taps close it, and then hands the root view to the subclass.
 */
package com.xh.component.base.popwindow

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

/**
 * PopupWindow whose content is inflated from getLayoutResId() and sized to wrap it. A tap
 * outside dismisses it. Subclasses set up the content in initPopupView, which runs from the
 * constructor, so it must not rely on the subclass's own fields.
 */
abstract class BasePopupWindow(context: Context) : PopupWindow(context) {

    init {
        // With a null root, the layout root's own width and height attributes are ignored; the
        // window size set below is what counts. getLayoutResId also runs during construction.
        val rootView = LayoutInflater.from(context).inflate(getLayoutResId(), null, false)
        contentView = rootView
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        // A background is needed for outside touches to reach the window; it is transparent so
        // only the layout's own drawing shows.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = true
        initPopupView(rootView)
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    abstract fun initPopupView(rootView: View)
}
