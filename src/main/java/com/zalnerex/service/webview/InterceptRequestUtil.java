/*
 * Tries to serve an http or https image URL from the box file service as a WebResourceResponse for
 * a WebView. The URL is filtered by scheme, host, path and image suffix, then downloaded
 * synchronously through the box service's callback API. The callback captures the response body
 * stream, which is wrapped with its content length and returned. Any failure or missing stream
 * yields null so the caller can fall back to normal loading.
 */
package com.zalnerex.service.webview;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.bumptech.glide.util.ContentLengthInputStream;
import com.xh.xhcore.common.http.strategy.LogUtils;
import com.xh.xhcore.common.http.strategy.xh.download.XHDownloadOkHttpProxy;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.FileServiceCallback;
import com.zalnerex.service.file.FileServiceStatus;

import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class InterceptRequestUtil {

    private static final String TAG = "InterceptRequestUtil";

    /**
     * The built-in image suffixes, always accepted in addition to any extra ones.
     */
    private static HashSet<String> baseSuffix =
            new HashSet<>(Arrays.asList(".jpg",".jpeg",".png",".gif",".webp",".bmp",".ico"));

    public static WebResourceResponse getPicSourceFromBox(String url, HashSet<String> extraSuffix){
        WebResourceResponse response = null;
        // Strings with no scheme, such as relative paths, are rejected before any further parsing.
        if(TextUtils.isEmpty(url) || Uri.parse(url).getScheme() == null){
            return response;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().trim();
        String host = uri.getHost();
        String path = uri.getPath();
        if(TextUtils.isEmpty(path) || TextUtils.isEmpty(host)){
            return null;
        }
        // The path is lowercased before matching, so "/a/B.PNG" becomes "/a/b.png" and matches
        // ".png". Query strings are not part of the path, so "x.jpg?w=10" still matches.
        if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) &&
                isCorrectType(path.toLowerCase(), extraSuffix)) {
            try {
                LogUtils.e(TAG, url);
                // A one-element array lets the anonymous callback set the stream. It is read after
                // download() returns, which relies on the download running synchronously.
                final InputStream[] inputStream = {null};

                // Every intercepted image uses this same save path.
                String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zalnerex/image/glide.jpg";
                FileServiceStatus.DownRequest request = new FileServiceStatus.DownRequest(url, savePath);
                BoxServer.getInstance().getFileService().download(request, new FileServiceCallback.Download() {
                    @Override
                    public void beforeStart(boolean isDownloadUrlFromBoxHost, XHDownloadOkHttpProxy download) {
                        LogUtils.i(TAG, "Download Url From Box = " + isDownloadUrlFromBoxHost);
                        download.setDownloadType(1);
                        // synchronous download so the stream is ready when download() returns
                        download.setIsAsync(false);
                    }

                    @Override
                    public void successInner(Response response) {
                        LogUtils.i(TAG, response.toString());
                        super.successInner(response);
                        if (response != null) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                InputStream stream = body.byteStream();
                                long totalLength = body.contentLength();
                                // Wrapping with the body's content length lets the stream report
                                // how many bytes remain to the WebView.
                                inputStream[0] = ContentLengthInputStream.obtain(stream, totalLength);
                            }
                        }
                    }

                    @Override
                    public void success(String localFilePath) {

                    }

                    @Override
                    public void failed(int errCode, String errMsg) {
                        LogUtils.i(TAG, "code" + errCode + "  msg" + errMsg);
                    }
                });

                // If the callback never set a stream, for example after failed(), response stays
                // null and the caller falls through. The MIME type is guessed from the URL's
                // extension and may be null for an unknown one.
                if (inputStream[0] != null) {
                    response = new WebResourceResponse(
                            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                                    MimeTypeMap.getFileExtensionFromUrl(url)),
                            "UTF-8",
                            inputStream[0]);
                }
            } catch (Exception e) {
                // Any exception during the download yields null instead of an error response.
                response = null;
                e.printStackTrace();
            }
        }
        return response;
    }
    /**
     * Copies extraSuffix before adding the base suffixes, so neither the caller's set nor
     * baseSuffix is changed. Each suffix is lowercased before comparison, so extra suffixes may be
     * given in any case.
     */
    private static boolean isCorrectType(String pathEnd, HashSet<String> extraSuffix){
        extraSuffix = new HashSet<>(extraSuffix);
        extraSuffix.addAll(baseSuffix);
        for(String per : extraSuffix ){
            if(pathEnd.endsWith(per.toLowerCase())){
                return true;
            }
        }
        return false;
    }
}
