package com.xh.dict.module.wordbook.bean

/**
 * 生词本分组标题
 *
 * @param tabName  标题文字，如 "最近一周(3)"
 * @param isExpand 是否展开
 * @param type     分组类型，WordBookTitleTypeEnum 的 code
 */
class WordBookTitleBean(val tabName: String, var isExpand: Boolean, val type: Int) {
    /**
     * The group's word rows, kept so the group can be expanded again without regrouping.
     */
    var tempChildEntity: MutableList<ItemEntity>? = null
}
