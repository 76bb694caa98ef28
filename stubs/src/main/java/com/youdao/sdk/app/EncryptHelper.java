// Stand-in for Youdao's request "encryption": plain Base64 of the query, no key.
package com.youdao.sdk.app;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptHelper {

    /** {s, et}: s = Base64 (no wrap) of the query string, et = "1" (the only scheme). */
    public static String[] generateEncryptV1(String query) {
        String s = Base64.encodeToString(query.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return new String[]{s, "1"};
    }
}
