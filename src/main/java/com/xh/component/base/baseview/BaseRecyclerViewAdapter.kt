/*
 * Holds a mutable list of items behind a read-only data view and binds each item into its holder
 * by position. None of the mutators call any notify method, so callers must refresh the
 * RecyclerView themselves after changing the data.
 */
package com.xh.component.base.baseview

import androidx.recyclerview.widget.RecyclerView
import com.xh.component.base.callback.ListItemListener

/**
 * RecyclerView adapter基类
 * @param <T> 源数据
 * @param <VH> holder，固定泛型
 *
 */
abstract class BaseRecyclerViewAdapter<T, VH : BaseViewHolder<T>>(private val itemListener: ListItemListener<T>?) : RecyclerView.Adapter<VH>() {
    private var mList: MutableList<T> = ArrayList()
    val data: List<T>
        get() = mList

    fun setData(list: List<T>?) {
        // Passing the adapter's own list is ignored, because clear() would otherwise empty the
        // source before addAll copies it.
        if (list == null || list === mList) {
            return
        }
        clear()
        mList.addAll(list)
    }

    fun appendData(data: T?) {
        if (data == null) {
            return
        }
        mList.add(data)
    }

    fun appendData(list: List<T>?) {
        if (list == null) {
            return
        }
        mList.addAll(list)
    }

    fun remove(position: Int) {
        mList.removeAt(position)
    }

    fun clear() {
        mList.clear()
    }

    fun getItem(position: Int): T? {
        // Out-of-range positions return null instead of throwing.
        return if (position < 0 || position >= mList.size) {
            null
        } else mList[position]
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // Order matters: the listener and the item are bound before bindViewValue fills the views.
        holder.bindItemListener(itemListener).bindData(getItem(position)).bindViewValue()
    }
}
