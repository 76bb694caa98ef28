/*
 * Exposes a pair of strings as key content and value content.
 */
package com.xh.dict.module.detail.listener

interface IContent {
    fun getKeyContent(): String
    fun getValueContent(): String
}
