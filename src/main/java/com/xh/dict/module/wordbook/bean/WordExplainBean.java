package com.xh.dict.module.wordbook.bean;

import java.util.List;

/**
 * 汉语生词释义：一个读音及其释义，如 {"pinyin":"hǎo","contents":["优点多的；","使人满意的"]}
 */
public class WordExplainBean {
    private String pinyin;
    private List<String> contents;

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public List<String> getContents() {
        return contents;
    }

    public void setContents(List<String> contents) {
        this.contents = contents;
    }
}
