/*
 * Holds a group header row. setData writes the group name and turns the arrow icon to show whether
 * the group is expanded.
 */
package com.xh.dict.module.wordbook.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.dict.R;
import com.xh.dict.module.wordbook.bean.WordBookTitleBean;

/**
 * 单词分组顶部浮窗holder
 */
public class WordBookTitleHolder extends RecyclerView.ViewHolder {
    private TextView tvTabName;
    private ImageView ivExpand;

    public WordBookTitleHolder(View itemView) {
        super(itemView);
        tvTabName = itemView.findViewById(R.id.tv_item_stick);
        ivExpand = itemView.findViewById(R.id.iv_item_stick);
    }

    public void setData(WordBookTitleBean bean) {
        tvTabName.setText(bean.getTabName());
        // Both branches set the rotation because holders are reused. A recycled header would
        // otherwise keep the previous group's arrow angle.
        if (bean.isExpand()) {
            ivExpand.setRotation(180);
        } else {
            ivExpand.setRotation(0);
        }
    }
}
