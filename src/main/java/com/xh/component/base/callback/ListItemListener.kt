/*
 * Holds one optional item-click listener for a list; the setter returns this instance so calls can
 * be chained.
 */
package com.xh.component.base.callback

class ListItemListener<T> {
    var onItemClickListener: OnItemClickListener<T>? = null
        private set

    fun setOnItemClickListener(listener: OnItemClickListener<T>?): ListItemListener<T> {
        onItemClickListener = listener
        return this
    }
}
