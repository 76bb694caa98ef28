package com.xh.dict.module.wordbook.bean;

import com.xh.dict.module.detail.bean.ChineseDetailBean;

/**
 * 汉语生词释义：一个读音及其释义，如 {"pinyin":"hǎo","contents":["优点多的；","使人满意的"]}
 */
public class WordExplainBean extends ChineseDetailBean.WordsTranslateInfo.Explains {
}
