package com.xh.dict.module.detail.bean

/**
 * 汉语联想词的释义：一个读音及其释义，如 {"pinyin":"hǎo","contents":["优点多的"]}
 */
class ChineseExplain : ChineseDetailBean.WordsTranslateInfo.Explains()
