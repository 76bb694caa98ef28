/*
 * Character tests that tell Chinese from English input, plus small joining and line-removal
 * helpers. The surrogate tests let a caller walking through chars pair a high surrogate with the
 * following low one before judging it.
 */
package com.xh.dict.common

import java.lang.Character.UnicodeBlock

/**
 * 字符串工具类
 */
object StringUtils {

    /**
     * True for a Chinese ideograph held in one char (the basic block, extension A and the
     * compatibility ideographs). Punctuation is not included.
     */
    fun isChinese(c: Char): Boolean {
        // Judged by the char's Unicode block: '好' is in the basic block and gives true, while the
        // full-width comma '，' gives false.
        val block = UnicodeBlock.of(c)
        return block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
    }

    /**
     * True for the first char of a two-char (surrogate pair) character, which may be a rare
     * Chinese ideograph; it has to be read together with the next char.
     */
    fun isChineseTwo(c: Char): Boolean {
        // Any high surrogate counts, so the first char of an emoji also gives true;
        // isChineseTwoEnd settles which it is.
        return Character.isHighSurrogate(c)
    }

    /**
     * True when first and end together make one Chinese (Han) ideograph outside the basic plane,
     * e.g. the extension B character "𠀀".
     */
    fun isChineseTwoEnd(first: Char, end: Char): Boolean {
        if (!Character.isSurrogatePair(first, end)) {
            return false
        }
        // Tests the script rather than the block, so every Han extension outside the basic plane
        // is covered.
        return Character.UnicodeScript.of(Character.toCodePoint(first, end)) == Character.UnicodeScript.HAN
    }

    /**
     * True for the second char of a surrogate pair, which means nothing on its own.
     */
    fun onlyChineseTwo(c: Char): Boolean {
        return Character.isLowSurrogate(c)
    }

    /**
     * True when the text holds at least one Chinese ideograph, e.g. "hello你好".
     */
    fun isChines(text: String): Boolean {
        // Uses the one-char test, so text whose only Chinese is a surrogate pair gives false.
        return text.any { isChinese(it) }
    }

    /**
     * True when the text is English: ASCII letters, with spaces, hyphens, apostrophes or dots
     * between them, e.g. "good", "look up", "well-known". Empty text is not English.
     */
    fun isEnglish(text: String): Boolean {
        // Digits fail, so "mp3" is false, and text of punctuation alone, such as ".-", fails the
        // first test.
        return text.any { it in 'a'..'z' || it in 'A'..'Z' } &&
                text.all { it in 'a'..'z' || it in 'A'..'Z' || it == ' ' || it == '-' || it == '\'' || it == '.' }
    }

    /**
     * Wraps each item in prefix and postfix and joins them with separator, e.g. " · " over
     * ["hǎo", "hào"] with "[" and "]" gives "[hǎo] · [hào]". An empty list gives "".
     */
    fun join(separator: String, items: List<String>, prefix: String, postfix: String): String {
        return items.joinToString(separator) { prefix + it + postfix }
    }

    /**
     * Removes the line breaks (\r and \n), joining the lines; null stays null.
     */
    fun removeLines(text: String?): String? {
        // No space replaces the break: "hello\r\nworld" becomes "helloworld".
        return text?.replace("\r", "")?.replace("\n", "")
    }
}
