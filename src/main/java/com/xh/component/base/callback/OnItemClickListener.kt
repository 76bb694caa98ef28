package com.xh.component.base.callback

import android.view.View

/**
 * Row click callback held by ListItemListener. A fun interface, so a Kotlin lambda
 * `{ position, data, v -> }` can be passed to ListItemListener.setOnItemClickListener.
 */
fun interface OnItemClickListener<T> {
    /**
     * @param position adapter position read at click time, -1 while the row is being removed
     * @param bean the row's data, null when the holder has none
     * @param v the clicked view
     */
    fun onItemClick(position: Int, bean: T?, v: View)
}
