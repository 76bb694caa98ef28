// Stand-in for Youdao's language codes (only those used).
package com.youdao.sdk.app;

public enum Language {
    ENGLISH("en");

    private final String code;

    Language(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
