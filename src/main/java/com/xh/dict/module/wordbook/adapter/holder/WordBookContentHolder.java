/*
 * Holds the views of one word row. It looks up the word and explanation TextViews once and gives
 * the word a medium sans typeface. setData refills both texts on every bind.
 */
package com.xh.dict.module.wordbook.adapter.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.dict.R;
import com.xh.dict.module.wordbook.bean.WordBookBean;
import com.zalnerex.provider.core.font.FontProvider;
import com.zalnerex.provider.core.font.FontType;

/**
 * 单词样式holder
 */
public class WordBookContentHolder extends RecyclerView.ViewHolder {
    TextView tvWords;
    TextView tvExplains;

    public WordBookContentHolder(@NonNull View itemView) {
        super(itemView);
        tvWords = itemView.findViewById(R.id.tv_words);
        // Set once here rather than in setData, because recycled holders keep their typeface and
        // only their text changes.
        Typeface typeface = FontProvider.getTypeface(FontType.SANS_MEDIUM);//使用MEDIUM字体包
        tvWords.setTypeface(typeface);
        tvExplains = itemView.findViewById(R.id.tv_explains);
    }

    public void setData(WordBookBean dataBinding) {
        tvWords.setText(dataBinding.getWords());
        tvExplains.setText(dataBinding.getExplain());
    }
}
