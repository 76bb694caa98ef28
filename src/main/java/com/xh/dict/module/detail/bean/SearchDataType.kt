package com.xh.dict.module.detail.bean

/**
 * 搜索列表数据类型。SearchAdapter uses the ordinal as the view type, so the order fixes the
 * values: history 0, associate 1, default 2.
 */
enum class SearchDataType {
    /**
     * 搜索历史
     */
    SEARCH_HISTORY_DATA,

    /**
     * 联想词
     */
    SEARCH_ASSOCIATE_DATA,

    /**
     * 其他
     */
    SEARCH_DEFAULT
}
