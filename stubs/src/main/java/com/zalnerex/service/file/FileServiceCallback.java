// Stand-in for the tablet platform's (zalnerex) file-service callbacks.
package com.zalnerex.service.file;

import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;

import okhttp3.Response;

public class FileServiceCallback {

    /**
     * Order: beforeStart (set the download type and sync/async on the proxy), then either
     * successInner + success, or failed. See BoxServer.FileService#download.
     */
    public abstract static class Download {
        public abstract void beforeStart(boolean isDownloadUrlFromBoxHost, XHDownloadOkHttpProxy download);

        /** The raw response, before anything is saved. Does nothing by default. */
        public void successInner(Response response) {
        }

        public abstract void success(String localFilePath);

        public abstract void failed(int errCode, String errMsg);
    }
}
