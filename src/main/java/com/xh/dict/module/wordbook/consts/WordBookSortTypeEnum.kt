/*
 * Names the three word-book sort orders with their display labels, and maps a stored int back to
 * one, so a missing or unknown saved value reads as newest first.
 */
package com.xh.dict.module.wordbook.consts

/**
 * 生词本排序类型。value is what MMKV keeps under "word_book_last_sort_type".
 */
enum class WordBookSortTypeEnum(val value: Int, val typeName: String) {
    /**
     * 按收藏时间升序，最早的在前
     */
    SORT_BY_TIME_ASC(1, "时间正序"),

    /**
     * 按收藏时间降序，最新的在前，按时间段分组
     */
    SORT_BY_TIME_DEC(2, "时间倒序"),

    /**
     * 按首字母
     */
    SORT_BY_INITIALS(3, "首字母");

    companion object {
        /**
         * The type with this value; an unknown value gives the default, SORT_BY_TIME_DEC.
         */
        fun valuesOf(value: Int): WordBookSortTypeEnum {
            return values().firstOrNull { it.value == value } ?: SORT_BY_TIME_DEC
        }
    }
}
