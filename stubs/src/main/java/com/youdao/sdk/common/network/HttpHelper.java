// Stand-in for Youdao's HTTP helper. No network: nothing is sent to Youdao.
package com.youdao.sdk.common.network;

import java.util.Map;

public class HttpHelper {

    /** Sends nothing and returns null (not delivered), so callers keep what they meant to send. */
    public static DownloadResponse postRequestSync(String url, Map<String, String> headers, int timeoutMs) {
        return null;
    }
}
