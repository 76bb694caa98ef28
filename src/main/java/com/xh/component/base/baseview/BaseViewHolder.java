/*
 * Holds one row's data and click listener, so bindViewValue() and click handlers can read them
 * without going back to the adapter. Both setters return the holder, which lets the adapter chain
 * them.
 */
package com.xh.component.base.baseview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.component.base.callback.ListItemListener;

/**
 * RecyclerView holder base. BaseRecyclerViewAdapter binds it as
 * bindItemListener(listener).bindData(item).bindViewValue(). Declared in Java so Kotlin holders
 * can read the data both as data and as getData().
 *
 * @param <T> 源数据
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    private ListItemListener<T> itemListener;

    /**
     * Kept until the next bindData call, so a recycled holder still carries its previous row's
     * item until it is bound again.
     */
    private T data;

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The adapter's listener; null when the adapter was given none.
     */
    public ListItemListener<T> getItemListener() {
        return itemListener;
    }

    /**
     * Null for an out-of-range position.
     */
    public T getData() {
        return data;
    }

    public BaseViewHolder<T> bindItemListener(ListItemListener<T> itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    public BaseViewHolder<T> bindData(T data) {
        this.data = data;
        return this;
    }

    /**
     * Fills the row's views from getData().
     */
    public abstract void bindViewValue();
}
