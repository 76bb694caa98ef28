/*
 * Binds one ISearchData item into a list row. It sets a medium sans typeface on the word view,
 * fills the word and explanation text, and sets the collected icon's state. Row clicks go to the
 * adapter's item listener with the position, data and item view.
 */
package com.xh.dict.module.detail.adapter.holder

import android.graphics.Typeface
import android.view.View
import android.widget.TextView

import com.xh.component.base.baseview.BaseViewHolder
import com.xh.dict.R
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.listener.ISearchData
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class SearchHolder(var view: View) : BaseViewHolder<ISearchData>(view) {
    override fun bindViewValue() {
        // The typeface is applied even when data is null, so empty rows keep the same font.
        val typeface: Typeface = FontProvider.getTypeface(FontType.SANS_MEDIUM)
        view.findViewById<TextView>(R.id.tv_originWord)?.setTypeface(typeface)
        data?.let {
            view.findViewById<TextView>(R.id.tv_originWord)?.text = it.searchKey()
            view.findViewById<TextView>(R.id.tv_explain)?.text = it.explainWord()
            // A null collected flag is passed to visibility as false.
            visibility(view.findViewById(R.id.iv_collectStatus), it.isWordCollected() ?: false)
        }
        // The lambda reads data and adapterPosition when the click happens, not at bind time.
        itemView.setOnClickListener {
            itemListener?.onItemClickListener?.onItemClick(adapterPosition, data, itemView)
        }
    }
}
