// Stand-in for the xhcore JSON helper (Gson).
package com.xh.xhcore.common.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJsonString(Object obj) {
        return GSON.toJson(obj);
    }
}
