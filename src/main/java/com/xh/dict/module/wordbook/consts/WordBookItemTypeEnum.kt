package com.xh.dict.module.wordbook.consts

/**
 * 生词本列表项类型，value 即 RecyclerView 的 viewType
 */
enum class WordBookItemTypeEnum(val value: Int) {
    /**
     * 分组标题
     */
    ITEM_TITLE(1),

    /**
     * 单词
     */
    ITEM_WORD(2)
}
