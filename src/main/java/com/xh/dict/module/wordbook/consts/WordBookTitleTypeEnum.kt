/*
 * Defines the word book's group headers and decides which group a word belongs to. For the
 * newest-first sort, getWordBookTitleTypesBySortType gives the three time frames in order.
 * isItInScopeByTime tests a word's modified time against 7- and 30-day windows counted back from a
 * now the caller supplies, so every call in one pass should share the same now. getName gives the
 * format the caller fills with the group's word count.
 */
package com.xh.dict.module.wordbook.consts

/**
 * 生词本分组。The time-frame groups of the newest-first sort take the TimeFrameType codes, and
 * groups are shown in code order. The initials sort is never used (handData builds no list for it
 * and the sort popup offers only the two time sorts), so there are no letter groups; OTHER is the
 * fallback for rows without a group.
 *
 * @param code  分组编号
 * @param title 标题格式，%s 为该组单词数
 */
enum class WordBookTitleTypeEnum(val code: Int, private val title: String) {
    /**
     * 最近一周：收藏时间不早于当前时间前 7 天
     */
    IN_WEEK(TimeFrameType.IN_WEEK, "最近一周(%s)"),

    /**
     * 一周前：7 天前至 30 天内
     */
    IN_MONTH(TimeFrameType.IN_MONTH, "一周前(%s)"),

    /**
     * 一个月前：早于 30 天前
     */
    LONG_AGO(TimeFrameType.LONG_AGO, "一个月前(%s)"),

    /**
     * 其他
     */
    OTHER(4, "其他(%s)");

    /**
     * The title format, with %s for the word count, e.g. "最近一周(%s)".
     */
    fun getName(): String {
        return title
    }

    companion object {
        private const val WEEK_MILLIS = 7 * 24 * 3600 * 1000L
        /**
         * 30 days is 2,592,000,000 ms, above Int.MAX_VALUE (2,147,483,647). The last factor is
         * 1000L, which makes that final multiply a Long one; 30 * 24 * 3600 = 2,592,000 still fits
         * in Int.
         */
        private const val MONTH_MILLIS = 30 * 24 * 3600 * 1000L

        /**
         * The group with this code; an unknown code gives OTHER.
         */
        fun getWordBookTitleTypeByCode(code: Int): WordBookTitleTypeEnum {
            return values().firstOrNull { it.code == code } ?: OTHER
        }

        /**
         * The groups a sort type divides the words into: the three time frames for newest
         * first, none for the others.
         */
        fun getWordBookTitleTypesBySortType(sortType: WordBookSortTypeEnum): List<WordBookTitleTypeEnum> {
            return when (sortType) {
                WordBookSortTypeEnum.SORT_BY_TIME_DEC -> listOf(IN_WEEK, IN_MONTH, LONG_AGO)
                else -> emptyList()
            }
        }

        /**
         * Whether a word modified at modifiedTime belongs to the time-frame group, counted back
         * from now. The bounds match WordBookDaoImpl.getNumByTimeFrame: exactly 7 days old is
         * still IN_WEEK, exactly 30 days old is still IN_MONTH. A time after now (the server
         * time of the last sync) is IN_WEEK, so each word falls in exactly one group.
         */
        fun isItInScopeByTime(type: WordBookTitleTypeEnum, now: Long, modifiedTime: Long): Boolean {
            return when (type) {
                IN_WEEK -> modifiedTime >= now - WEEK_MILLIS
                // Example with now at day 40: a word from day 33 is IN_WEEK (33 ≥ 33), one from
                // day 32 is IN_MONTH (32 < 33 and 32 ≥ 10), and one from day 9 is LONG_AGO (9 <
                // 10).
                IN_MONTH -> modifiedTime < now - WEEK_MILLIS && modifiedTime >= now - MONTH_MILLIS
                LONG_AGO -> modifiedTime < now - MONTH_MILLIS
                else -> false
            }
        }

        /**
         * Whether a word belongs to an initial-letter group. There are no letter groups, so
         * this is always false.
         */
        @Suppress("UNUSED_PARAMETER")
        fun isItInScopeByInitials(type: WordBookTitleTypeEnum, lowerWord: String?): Boolean {
            return false
        }
    }
}
