/*
 * Plain data holder for one word-book entry, made only of fields with getters and setters and no
 * other logic. Lists and strings stay null until set, and getters hand back the stored reference.
 */
package com.xh.dict.module.wordbook.bean;

import java.util.List;

/**
 * 生词本单词实体
 */
public class WordBookBean {
    private String dictionaryId;
    /**
     * Used by WordBookDiffCallBack as the identity of a word row and shown by
     * WordBookContentHolder.
     */
    private String words;
    /**
     * Single explanation string shown in the word row. It is kept apart from the explains and
     * cnExplains lists.
     */
    private String explain;
    private String lowerWord;
    private long modifiedTime;
    private int dictType;
    private String groupName;
    private int titleType;
    private String wordsBookId;
    private List<String> explains;
    /**
     * False until set.
     */
    private boolean deleted;
    /**
     * Starts at 1, not 0, so a freshly built entry reads 1 before any setter runs.
     */
    private int state = 1;
    private List<WordExplainBean> cnExplains;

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

    public String getLowerWord() {
        return lowerWord;
    }

    public void setLowerWord(String lowerWord) {
        this.lowerWord = lowerWord;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getDictType() {
        return dictType;
    }

    public void setDictType(int dictType) {
        this.dictType = dictType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getWordsBookId() {
        return wordsBookId;
    }

    public void setWordsBookId(String wordsBookId) {
        this.wordsBookId = wordsBookId;
    }

    /**
     * Returns the same list instance that was stored, so changes made by a caller are seen by
     * every holder of this bean.
     */
    public List<String> getExplains() {
        return explains;
    }

    public void setExplains(List<String> explains) {
        this.explains = explains;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public List<WordExplainBean> getCnExplains() {
        return cnExplains;
    }

    public void setCnExplains(List<WordExplainBean> cnExplains) {
        this.cnExplains = cnExplains;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
