/*
 * Dictionary entry that implements ISearchData for search rows. It exposes the word, its
 * dictionary id and a collected flag, and flattens its explanations into one display string.
 * getDicType always returns null.
 */
package com.xh.dict.module.detail.bean

import android.text.TextUtils

import com.xh.dict.module.detail.listener.ISearchData

class Collect : ISearchData {
    var cnExplains: MutableList<ChineseExplain>? = null
    var dictionaryId: String? = null
    var explains: MutableList<String>? = null
    var isCollected: Boolean = false
    var words: String? = null
    var wordsBookId: String? = null
    override fun searchKey(): String? {
        return words
    }

    /**
     * Plain explanations take priority and are joined with "; ".
     */
    override fun explainWord(): String? {
        if (explains.isNullOrEmpty()) {
            // Without plain explanations, build "pinyin:contents" entries from the Chinese explanations
            if (cnExplains.isNullOrEmpty()) {
                // Reached when both lists are null or empty: returns null if explains is null,
                // otherwise an empty string.
                return explains?.let { TextUtils.join("; ", it) }
            }
            var i: Int = 0
            var explain = ""
            // The `!!` cannot throw here, because the null case returned above.
            while (i < cnExplains?.size!!) {
                explain += cnExplains?.get(i)?.pinyin.orEmpty()

                val join = TextUtils.join("; ", cnExplains?.get(i)?.contents.orEmpty())
                // For example, pinyin "hǎo" with contents ["good","well"] gives "hǎo:good; well ",
                // while blank contents leave just "hǎo ".
                if (!join.isBlank()) {
                    explain += ":"
                    explain += join
                }
                explain += " "
                i++;
            }

            return explain
        } else {
            return TextUtils.join("; ", explains)
        }
    }

    override fun isWordCollected(): Boolean? {
        // A non-empty words-book id counts as collected even when isCollected is false.
        return isCollected || !TextUtils.isEmpty(wordsBookId)
    }

    override fun getWordDictionaryId(): String? {
        return dictionaryId
    }

    override fun getDicType(): Int? {
        return null
    }
}
