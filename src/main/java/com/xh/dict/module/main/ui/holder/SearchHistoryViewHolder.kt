/*
 * Binds one search-history entry to a row, showing the word in a medium sans typeface and its
 * explanation, and forwards a tap anywhere on the row to the item-click listener with the row
 * position, the entry and the clicked view.
 */
package com.xh.dict.module.main.ui.holder

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.component.base.baseview.BaseViewHolder
import com.xh.dict.R
import com.xh.dict.bean.SearchHistoryBean
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class SearchHistoryViewHolder(view: View) : BaseViewHolder<SearchHistoryBean>(view) {



    private val llItem: LinearLayout = itemView.findViewById(R.id.llItem)
    private val tvWord: TextView = itemView.findViewById(R.id.tvWord)
    private val tvParaphrase: TextView = itemView.findViewById(R.id.tvParaphrase)


    init {
        tvWord.typeface = FontProvider.getTypeface(FontType.SANS_MEDIUM)
        llItem.setOnClickListener {
            // adapterPosition and data are read when the tap happens, not when the holder is
            // built, so a recycled holder reports its current row and entry.
            itemListener?.onItemClickListener?.onItemClick(adapterPosition,data,it)
        }
    }

    override fun bindViewValue() {
        // A null entry sets both texts to null, which TextView shows as empty.
        tvWord.text = data?.words
        tvParaphrase.text = data?.explain
    }

}
