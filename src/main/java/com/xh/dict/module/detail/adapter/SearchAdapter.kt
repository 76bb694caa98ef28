/*
 * Shows search history entries and associated-word results in one list of ISearchData. The view
 * type comes from each item's class, though every type is inflated from the same layout into
 * SearchHolder. updateSearchCollect keeps rows in step with a word-book change: it writes the new
 * wordsBookId into each item whose dictionary id matches and refreshes only those rows.
 */
package com.xh.dict.module.detail.adapter

import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.baseview.BaseRecyclerViewAdapter
import com.xh.component.base.callback.ListItemListener
import com.xh.dict.R
import com.xh.dict.bean.SearchHistoryBean
import com.xh.dict.common.wrapper.inflate
import com.xh.dict.module.detail.adapter.holder.SearchHolder
import com.xh.dict.module.detail.bean.Collect
import com.xh.dict.module.detail.bean.SearchDataType
import com.xh.dict.module.detail.listener.ISearchData

class SearchAdapter constructor(itemListener: ListItemListener<ISearchData>) : BaseRecyclerViewAdapter<ISearchData, SearchHolder>(itemListener) {

    init {
        AppMethodBeat.i(208)
        AppMethodBeat.o(208)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchHolder {
        AppMethodBeat.i(210)
        val holder = SearchHolder(parent.inflate(R.layout.item_dict_content, false))
        AppMethodBeat.o(210)
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        AppMethodBeat.i(212)
        // A null item falls to the default type. Each branch closes its trace before returning.
        when (data[position]) {
            is SearchHistoryBean -> {
                AppMethodBeat.o(212)
                // Types are enum ordinals, so reordering SearchDataType changes the numbers
                // returned.
                return SearchDataType.SEARCH_HISTORY_DATA.ordinal
            }
            is Collect -> {
                AppMethodBeat.o(212)
                return SearchDataType.SEARCH_ASSOCIATE_DATA.ordinal
            }
            else -> {
                AppMethodBeat.o(212)
                return SearchDataType.SEARCH_DEFAULT.ordinal
            }
        }
    }

    fun updateSearchCollect(dictionaryId: String, wordBookId: String) {
        AppMethodBeat.i(216)
        // Every item with a matching id is updated, not just the first. The match is
        // case-sensitive.
        data.forEachIndexed { index, item ->
            if (item.getWordDictionaryId().equals(dictionaryId, ignoreCase = false)) {
                var isUpdate = false
                // Collect is checked first, and isUpdate stops a second assignment. An id match of
                // any other type is left unchanged and its row is not refreshed.
                if (item is Collect) {
                    item.wordsBookId = wordBookId
                    isUpdate = true
                }
                if (!isUpdate) {
                    if (item is SearchHistoryBean) {
                        item.wordsBookId = wordBookId
                        isUpdate = true
                    }
                }

                if (isUpdate) {
                    // Each changed row is rebound on its own: matches at 0 and 3 give two calls.
                    notifyItemChanged(index)
                }
            }
        }
        AppMethodBeat.o(216)
    }
}
