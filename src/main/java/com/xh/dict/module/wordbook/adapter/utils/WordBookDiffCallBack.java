/*
 * DiffUtil callback over two ItemEntity lists, which callers store through the setters before the
 * diff is computed. A null list counts as empty. Two entries are the same item only when their
 * types match and, for words, their word text is equal, or, for titles, both the tab name and the
 * expand state are equal. Matched entries are never treated as having equal contents, so DiffUtil
 * reports each of them as changed.
 */
package com.xh.dict.module.wordbook.adapter.utils;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.xh.dict.module.wordbook.bean.ItemEntity;
import com.xh.dict.module.wordbook.bean.WordBookBean;
import com.xh.dict.module.wordbook.bean.WordBookTitleBean;
import com.xh.dict.module.wordbook.consts.WordBookItemTypeEnum;

import java.util.List;

/**
 * 生词本Callback
 */
public class WordBookDiffCallBack extends DiffUtil.Callback {

    /**
     * 旧数据
     */
    private List<ItemEntity> oldData;

    /**
     * 新数据
     */
    private List<ItemEntity> newData;

    public List<ItemEntity> getOldData() {
        return oldData;
    }

    public void setOldData(List<ItemEntity> oldData) {
        this.oldData = oldData;
    }

    public List<ItemEntity> getNewData() {
        return newData;
    }

    public void setNewData(List<ItemEntity> newData) {
        this.newData = newData;
    }

    @Override
    public int getOldListSize() {
        return oldData == null ? 0 : oldData.size();
    }

    @Override
    public int getNewListSize() {
        return newData == null ? 0 : newData.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Positions come from DiffUtil within the reported sizes, so a list is only read here when
        // its size was non-zero and it is non-null.
        ItemEntity oldItemEntity = oldData.get(oldItemPosition);
        ItemEntity newItemEntity = newData.get(newItemPosition);
        // Mismatched types, or any type other than word and title, fall through to false.
        if (oldItemEntity.getType() == newItemEntity.getType()) {
            if (oldItemEntity.getType() == WordBookItemTypeEnum.ITEM_WORD.getValue()) {
                WordBookBean oldWord = (WordBookBean) oldItemEntity.getData();
                WordBookBean newWord = (WordBookBean) newItemEntity.getData();
                return TextUtils.equals(oldWord.getWords(),newWord.getWords());
            }else if (oldItemEntity.getType() == WordBookItemTypeEnum.ITEM_TITLE.getValue()) {
                WordBookTitleBean oldTitle = (WordBookTitleBean) oldItemEntity.getData();
                WordBookTitleBean newTitle = (WordBookTitleBean) newItemEntity.getData();
                // Expand state is part of identity, so toggling a group makes DiffUtil see a
                // different header rather than the same one changed.
                return TextUtils.equals(oldTitle.getTabName(),newTitle.getTabName()) && oldTitle.isExpand() == newTitle.isExpand();
            }
        }
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always false, so every pair matched above is reported as changed and its row is rebound.
        return false;
    }
}
