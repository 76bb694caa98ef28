/*
 * Groups an optional matched Collect with nullable lists of collects and phrases.
 */
package com.xh.dict.module.detail.bean

data class AssociateWordBean(
    var matcher: Collect?,
    var collects: MutableList<Collect>?,
    var phrases: MutableList<Collect>?
)
