// Stand-in for the xhcore OkHttp download proxy: only the settings a download callback sets (type, async) are kept,
// read back by the box file-service stand-in.
package com.xh.xhcore.common.http.strategy.xh.download;

public class XHDownloadOkHttpProxy {

    private int downloadType;
    private boolean isAsync = true;

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setIsAsync(boolean isAsync) {
        this.isAsync = isAsync;
    }

    public boolean isAsync() {
        return isAsync;
    }
}
