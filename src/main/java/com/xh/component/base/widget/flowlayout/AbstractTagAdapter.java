/*
 * Adapter between a list of tag items and a TagFlowLayout. The layout asks it for the count and
 * one view per position, and registers itself as the listener that notifyDataChanged calls.
 */
package com.xh.component.base.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a TagFlowLayout, one per item of the list it was built with. The list
 * is kept, not copied: after changing it, call notifyDataChanged() to rebuild the tags.
 *
 * @param <T> 标签数据
 */
public abstract class AbstractTagAdapter<T> {

    private final List<T> mTagData;

    /**
     * Only one listener is kept, so setting the adapter on a second layout replaces it and only
     * the last layout is rebuilt. Until the adapter is set on a layout this is null, and
     * notifyDataChanged does nothing.
     */
    private OnDataChangedListener mOnDataChangedListener;

    public AbstractTagAdapter(List<T> data) {
        mTagData = data;
    }

    public int getCount() {
        return mTagData.size();
    }

    public T getItem(int position) {
        return mTagData.get(position);
    }

    /**
     * The list given to the constructor, the same object.
     */
    public List<T> getTagData() {
        return mTagData;
    }

    /**
     * Rebuilds the tags of the layout this adapter is set on.
     */
    public void notifyDataChanged() {
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    /**
     * The view of one tag. It is added to parent by the layout, so it must not be attached yet.
     */
    public abstract View getView(FlowLayout parent, int position, T t);

    void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
