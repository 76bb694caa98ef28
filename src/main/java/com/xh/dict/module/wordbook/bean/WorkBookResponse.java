/*
 * Holds a list of word-book entries with a server time value. The list is null and the time is 0
 * until they are set.
 */
package com.xh.dict.module.wordbook.bean;

import java.util.List;

/**
 * 生词本实体
 */
public class WorkBookResponse {
    private List<WordBookBean> words;
    private long serverTime;

    public List<WordBookBean> getWords() {
        return words;
    }

    public void setWords(List<WordBookBean> words) {
        this.words = words;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
}
