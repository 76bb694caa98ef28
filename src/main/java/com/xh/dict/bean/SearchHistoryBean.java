/*
 * Holds one searched word with its dictionary id, Chinese explanation, dictionary type, word-book
 * id, state and modified time. It also answers the ISearchData calls, so a history entry can be
 * handled like other search data. Those calls read the same fields: searchKey returns words and
 * explainWord returns explain. isWordCollected is not stored but derived from wordsBookId.
 */
package com.xh.dict.bean;

import android.text.TextUtils;

import com.xh.dict.module.detail.listener.ISearchData;

import java.io.Serializable;

/**
 * 功能描述：搜索历史 <br>
 */
public class SearchHistoryBean implements Serializable, ISearchData {

    /**
     * Fixes the serialized form of this class; changing it makes instances serialized earlier fail
     * to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -1720821179557388028L;
    /**
     * 词典id
     */
    private String dictionaryId;
    /**
     * 英文
     */
    private String words;
    /**
     * 中文解释
     */
    private String explain;
    /**
     * 词典类型
     */
    private int dictType;
    /**
     * 单词本中的id
     */
    private String wordsBookId;
    /**
     * 记录收藏学生学生单词 冗余两个个字段，1为加入单词本  2为逻辑删除
     */
    private int state = 1;
    /**
     * 收藏时间
     */
    private long modifiedTime;

    public String getDictionaryId() {
        return dictionaryId;
    }

    public void setDictionaryId(String dictionaryId) {
        this.dictionaryId = dictionaryId;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getWordsBookId() {
        return wordsBookId;
    }

    public void setWordsBookId(String wordsBookId) {
        this.wordsBookId = wordsBookId;
    }

    public int getDictType() {
        return dictType;
    }

    public void setDictType(int dictType) {
        this.dictType = dictType;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    @Override
    public String searchKey() {
        return this.words;
    }

    @Override
    public String explainWord() {
        return this.explain;
    }

    @Override
    public Boolean isWordCollected() {
        // Collected means a word-book id is present: null or empty gives false, and any other id
        // gives true, whatever the value of state.
        return !TextUtils.isEmpty(wordsBookId);
    }

    @Override
    public Integer getDicType() {
        // Autoboxes the int field, so the result is never null; an unset type reads as 0.
        return this.dictType;
    }

    @Override
    public String getWordDictionaryId() {
        return dictionaryId;
    }

    public int getState() {
        return state;
    }

    /**
     * Per the field's comment, 1 marks a word added to the word book and 2 a logical delete; the
     * default is 1.
     */
    public void setState(int state) {
        this.state = state;
    }
}
