package com.xh.dict.module.wordbook.bean

/**
 * 生词本列表项
 *
 * @param type 列表项类型，WordBookItemTypeEnum 的 value
 * @param data 标题项为 WordBookTitleBean，单词项为 WordBookBean
 */
class ItemEntity(val type: Int, val data: Any)
