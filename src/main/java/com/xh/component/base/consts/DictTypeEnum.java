/*
 * Converts a dictionary type back from either of the forms it is kept in: the stored int or the
 * server string. Both lookups scan values() in order and never return null. A value that matches
 * no type silently becomes the English–Chinese dictionary.
 */
package com.xh.component.base.consts;

/**
 * 词典类型. value is what the local tables and MMKV keep, message is the dictionaryType sent to
 * the server, and dictName is the short label shown in headers ("英汉" + "词典" in logs).
 * Declared in Java so Kotlin callers can use both the property forms (.value, .message,
 * .dictName) and the getter forms (getMessage(), getDictName()).
 */
public enum DictTypeEnum {
    /**
     * 英汉词典
     */
    ENGLISH_CHINESE_DICTIONARY(1, "ENGLISH_CHINESE", "英汉"),

    /**
     * 汉英词典
     */
    CHINESE_ENGLISH_DICTIONARY(2, "CHINESE_ENGLISH", "汉英"),

    /**
     * 汉语词典
     */
    MANDARIN_DICTIONARY(3, "MANDARIN", "汉语");

    private final int value;
    private final String message;
    private final String dictName;

    DictTypeEnum(int value, String message, String dictName) {
        this.value = value;
        this.message = message;
        this.dictName = dictName;
    }

    public int getValue() {
        return value;
    }

    public String getMessage() {
        return message;
    }

    public String getDictName() {
        return dictName;
    }

    /**
     * The type with this value; an unknown value gives the default, ENGLISH_CHINESE_DICTIONARY.
     */
    public static DictTypeEnum valuesOf(int value) {
        for (DictTypeEnum type : values()) {
            // For example, valuesOf(3) returns MANDARIN_DICTIONARY, while valuesOf(0) or
            // valuesOf(4) fall through to the default.
            if (type.value == value) {
                return type;
            }
        }
        return ENGLISH_CHINESE_DICTIONARY;
    }

    /**
     * The type whose message is this string (the form passed between pages as
     * "word_book_dic_type"); null or an unknown string gives ENGLISH_CHINESE_DICTIONARY.
     */
    public static DictTypeEnum valuesOf(String message) {
        for (DictTypeEnum type : values()) {
            // equals is called on the constant's message, so a null argument compares as false
            // instead of throwing. The match is case-sensitive, so "mandarin" gives the default.
            if (type.message.equals(message)) {
                return type;
            }
        }
        return ENGLISH_CHINESE_DICTIONARY;
    }
}
