/*
 * Feeds a RecyclerView with a mixed list of title rows and word rows, where each ItemEntity
 * carries a type code that picks the row layout and a data payload that is bound to the matching
 * holder. replaceAll swaps in new data, either by a full reset with notifyDataSetChanged or, for
 * incremental updates, by running WordBookDiffCallBack over the old and new lists and dispatching
 * the computed changes before the new items are copied in.
 */
package com.xh.dict.module.wordbook.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.xh.dict.R
import com.xh.dict.module.wordbook.adapter.holder.WordBookContentHolder
import com.xh.dict.module.wordbook.adapter.holder.WordBookTitleHolder
import com.xh.dict.module.wordbook.adapter.utils.WordBookDiffCallBack
import com.xh.dict.module.wordbook.bean.ItemEntity
import com.xh.dict.module.wordbook.bean.WordBookBean
import com.xh.dict.module.wordbook.bean.WordBookTitleBean
import com.xh.dict.module.wordbook.consts.WordBookItemTypeEnum

import kotlin.TypeCastException

class WordBookAdapter() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var wordDataList: MutableList<ItemEntity> = mutableListOf()
    var diffCallback: WordBookDiffCallBack? = WordBookDiffCallBack()

    override fun getItemViewType(position: Int): Int {
        // The type stored on each entry is returned as-is, so it must equal ITEM_TITLE.value or
        // ITEM_WORD.value, or onCreateViewHolder throws.
        return wordDataList[position].type
    }

    /**
     * 更新单词列表
     * @param wordBookData 单词列表
     * @param isRefresh 是否重新加载
     */
    fun replaceAll(wordBookData: List<ItemEntity>?, isRefresh: Boolean) {
        // A null or empty input always empties the list, whatever isRefresh says.
        if (wordBookData.isNullOrEmpty()) {
            wordDataList.clear()
            notifyDataSetChanged()
            return
        }
        // With nothing shown yet there is nothing to diff against, so the items are added and
        // every row is redrawn.
        if (wordDataList.isNullOrEmpty()) {
            // 数据为空，刷新所有数据
            wordDataList.addAll(wordBookData)
            notifyDataSetChanged()
            return
        }
        // 如果isRefresh是true,说明要重新加载数据，直接刷新
        if (isRefresh) {
            wordDataList.clear()
            wordDataList = mutableListOf()
            wordDataList.addAll(wordBookData)
            notifyDataSetChanged()
        } else {
            // 使用DiffUtil的方式，刷新数据
            diffCallback?.oldData = wordDataList
            diffCallback?.newData = wordBookData
            diffCallback?.let {
                // Runs on the calling thread, and its cost grows with the size of both lists.
                val result = DiffUtil.calculateDiff(it)
                result.dispatchUpdatesTo(this)
                wordDataList.clear()
                wordDataList.addAll(wordBookData)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            WordBookItemTypeEnum.ITEM_TITLE.value -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_word_book_title, parent, false)
                WordBookTitleHolder(itemView)
            }
            WordBookItemTypeEnum.ITEM_WORD.value -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_word_book_content, parent, false)
                WordBookContentHolder(itemView)
            }
            else -> {
                // Any view type other than the two known values is rejected here rather than given
                // a fallback row.
                throw TypeCastException("异常的类型【$viewType】")
            }
        }
    }

    override fun getItemCount(): Int {
        return wordDataList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class and the payload class are both checked, and setData is skipped when the
        // payload is not the bean that holder expects.
        if (holder is WordBookTitleHolder) {
            val item = wordDataList[position].data
            if (item is WordBookTitleBean) {
                holder.setData(item)
            }
        }
        if (holder is WordBookContentHolder) {
            val item = wordDataList[position].data
            if (item is WordBookBean) {
                holder.setData(item)
            }
        }
    }

    fun getDataByPosition(position: Int): ItemEntity? {
        // Indexes outside 0 until size, such as -1 or size itself, yield null rather than
        // throwing.
        if (position >= wordDataList.size || position < 0) {
            return null
        }
        return wordDataList[position]
    }
}
