package com.xh.dict.module.detail.model

import com.xh.xhcore.common.http.XHRequestCallBack

/**
 * Scores are whole numbers; FollowReadModel reports -1 when the server returns no body.
 */
interface IFollowReadModel {
    /**
     * 获取单词得分
     *
     * @param dictionaryId   被评分的单词id
     * @param callback 回调
     */
    fun getScores(
        dictionaryId: String,
        callback: XHRequestCallBack.HttpCallBack<Int>
    )

    /**
     * 更新单词获得的分数
     *
     * @param dictionaryId    被评分的单词id
     * @param scores     计算后的单词得分数值
     * @param callback  回调
     */
    fun updateScores(
        dictionaryId: String,
        scores: Int,
        callback: XHRequestCallBack.HttpCallBack<String>
    )
}
