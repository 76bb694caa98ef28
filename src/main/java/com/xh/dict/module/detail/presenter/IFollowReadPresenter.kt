/*
 * Contract for a follow-read presenter: set it up from an optional Bundle, then submit an integer
 * score.
 */
package com.xh.dict.module.detail.presenter

import android.os.Bundle

interface IFollowReadPresenter {
    fun init(bundle: Bundle?)
    /**
     * 更新分数
     */
    fun update(score: Int)
}
