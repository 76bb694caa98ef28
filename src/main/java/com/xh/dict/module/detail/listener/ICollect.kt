/*
 * Callback that reports a collect state as a single boolean.
 */
package com.xh.dict.module.detail.listener

interface ICollect {
    fun collect(collect: Boolean)
}
