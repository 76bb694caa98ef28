// Stand-in for Youdao's HTTP response holder.
package com.youdao.sdk.common.network;

public class DownloadResponse {

    private final int statusCode;

    public DownloadResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
