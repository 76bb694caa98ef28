/*
 * Lets a child of this FrameLayout be dragged only vertically, within the parent's bounds, by
 * routing touch interception and touch events through a lazily created ViewDragHelper. Events go
 * to normal FrameLayout handling unless a drag is under way.
 */
package com.xh.dict.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.widget.FrameLayout

import androidx.customview.widget.ViewDragHelper

class SheetDragView : FrameLayout {
    private val viewDragHelper by lazy {
        ViewDragHelper.create(this, object : ViewDragHelper.Callback() {

            override fun tryCaptureView(child: View, pointerId: Int) = true

            override fun getViewHorizontalDragRange(child: View): Int {
                return 0
            }

            override fun getViewVerticalDragRange(child: View): Int {
                return child.height
            }

            override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {

                val topBound = 0
                // The bottom bound is the parent height minus the child height, so the child never
                // passes the parent's bottom edge; a parent of 1000 and a child of 400 allow tops
                // from 0 to 600.
                val bottomBound = when (val parent: ViewParent? = child.parent) {
                    is View -> parent.height
                    else -> child.height
                } - child.height
                return top.coerceAtLeast(topBound).coerceAtMost(bottomBound)
            }
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent) = viewDragHelper.shouldInterceptTouchEvent(ev)


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        viewDragHelper.processTouchEvent(event)
        return if (viewDragHelper.viewDragState != ViewDragHelper.STATE_DRAGGING) {
            super.onTouchEvent(event)
        } else true

    }

}
