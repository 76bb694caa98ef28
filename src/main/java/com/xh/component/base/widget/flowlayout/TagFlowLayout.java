/*
 * Selectable tag group. setAdapter and every notifyDataChanged rebuild all tag views from the
 * adapter and forget the selection. Each tag's click handler is bound to its position; it updates
 * the selected set and the view's selected state, then tells the listener.
 */
package com.xh.component.base.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout whose children come from an AbstractTagAdapter. Tapping a tag toggles its selected
 * state (at most maxSelectCount tags at a time; -1 means no limit, 0 turns selection off) and is
 * reported to the OnTagClickListener.
 */
public class TagFlowLayout extends FlowLayout {

    private AbstractTagAdapter mAdapter;

    private OnTagClickListener mOnTagClickListener;

    private int mMaxSelectCount = -1;

    /**
     * Holds adapter positions, not views. Only onTagClick keeps the views' selected flags in step
     * with this set.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces all tags with the adapter's views and clears the selection.
     */
    public void setAdapter(AbstractTagAdapter adapter) {
        mAdapter = adapter;
        mAdapter.setOnDataChangedListener(this::changeAdapter);
        changeAdapter();
    }

    public AbstractTagAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        mOnTagClickListener = onTagClickListener;
    }

    public int getMaxSelectCount() {
        return mMaxSelectCount;
    }

    public void setMaxSelectCount(int count) {
        // Lowering the limit leaves tags that are already selected as they are; new selections are
        // refused until the count drops below it.
        mMaxSelectCount = count;
    }

    @SuppressWarnings("unchecked")
    private void changeAdapter() {
        removeAllViews();
        // The new views start unselected, so the old positions must be cleared too.
        mSelectedPositions.clear();
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View tagView = mAdapter.getView(this, i, mAdapter.getItem(i));
            final int position = i;
            // The position is captured once per build; this holds because any data change rebuilds
            // every view.
            tagView.setOnClickListener(v -> onTagClick(v, position));
            addView(tagView);
        }
    }

    private void onTagClick(View tagView, int position) {
        if (mMaxSelectCount != 0) {
            if (mSelectedPositions.contains(position)) {
                mSelectedPositions.remove(position);
                tagView.setSelected(false);
            } else if (mMaxSelectCount < 0 || mSelectedPositions.size() < mMaxSelectCount) {
                mSelectedPositions.add(position);
                tagView.setSelected(true);
            }
        }
        if (mOnTagClickListener != null) {
            mOnTagClickListener.onTagClick(tagView, position, this);
        }
    }

    public interface OnTagClickListener {
        /**
         * @return true when the click was handled
         */
        boolean onTagClick(View view, int position, FlowLayout parent);
    }
}
