/*
 * Visibility shortcuts for views and an inflate helper for view groups. The visibility forms
 * always use GONE, never INVISIBLE, so a hidden view gives up its layout space.
 */
package com.xh.dict.common.wrapper

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

/*
 * View 扩展函数。接收者可为空（callers call them on nullable views, e.g. a View? field or
 * findViewById）：为空时什么也不做。gone、visible 和 visibility 也有普通函数形式（gone(view)），
 * 两种形式的 JVM 签名相同，所以普通函数另起 JVM 名。
 */

fun View?.gone() {
    this?.visibility = View.GONE
}

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * VISIBLE when isVisible is true, otherwise GONE.
 */
fun View?.visibility(isVisible: Boolean) {
    this?.visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("goneView")
fun gone(view: View?) = view.gone()

@JvmName("visibleView")
fun visible(view: View?) = view.visible()

@JvmName("visibilityView")
fun visibility(view: View?, isVisible: Boolean) = view.visibility(isVisible)

/**
 * Inflates layoutId with this group as the parent; by default the view is not attached, as a
 * RecyclerView item must not be.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean = false): View {
    // Passing this group lets the XML root's layout_width and layout_height take effect. With
    // attachToRoot true, the group itself is returned rather than the new view.
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}
