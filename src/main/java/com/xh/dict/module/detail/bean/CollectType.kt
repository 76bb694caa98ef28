package com.xh.dict.module.detail.bean

/**
 * 收藏状态
 */
enum class CollectType {
    /**
     * 未收藏
     */
    NO_COLLECT,

    /**
     * 已收藏
     */
    COLLECTED
}
