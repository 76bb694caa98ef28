/*
 * Recycler adapter for search-history rows that only overrides holder creation; data storage and
 * the item listener come from BaseRecyclerViewAdapter.
 */
package com.xh.dict.module.main.ui.adapter

import android.view.ViewGroup

import com.xh.component.base.baseview.BaseRecyclerViewAdapter
import com.xh.component.base.callback.ListItemListener
import com.xh.dict.R
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.wrapper.inflate
import com.xh.dict.module.main.ui.holder.SearchHistoryViewHolder

class SearchHistoryAdapter(itemListener: ListItemListener<SearchHistoryBean>?) : BaseRecyclerViewAdapter<SearchHistoryBean, SearchHistoryViewHolder>(itemListener) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHistoryViewHolder {
        // viewType is ignored, so every row inflates item_search_history_layout into a
        // SearchHistoryViewHolder.
        return SearchHistoryViewHolder(parent.inflate(R.layout.item_search_history_layout))
    }
}
