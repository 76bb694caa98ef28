/*
 * Holds part-of-speech abbreviations as regular-expression strings, with the dot escaped so each
 * one matches a literal period.
 */
package com.xh.dict.module.detail.bean

object WordForm {
    val wordForms: List<String> = arrayListOf(
        "n\\.",
        "pron\\.",
        "adj\\.",
        "num\\.",
        "v\\.",
        "vt\\.",
        "vi\\.",
        "adv\\.",
        "art\\.",
        "prep\\.",
        "conj\\.",
        "int\\.",
        "aux\\."
    )
}
