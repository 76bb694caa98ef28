/*
 * Wraps another WebViewClient so that image requests over http or https are first served from the
 * box file service. When that yields no response, the request goes to the wrapped client if there
 * is one, or else to WebViewClient's default handling.
 */
package com.zalnerex.service.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashSet;

/**
 * 包含原生webviewClient 的处理
 *
 */
public class BoxPicWebViewClient extends WebViewClient {

    /**
     * May be null, which sends unmatched requests to the superclass instead.
     */
    private WebViewClient webViewClient;
    //本地图片格式的后缀
    private HashSet<String> extraSuffix = new HashSet<>();
    public BoxPicWebViewClient(WebViewClient webViewClient){
        this.webViewClient = webViewClient;
    }
    public BoxPicWebViewClient(){
        this(null);
    }

    /**
     * Replaces the suffix set instead of merging into it. The base image suffixes still always
     * apply.
     */
    public void setExtraSuffix(HashSet<String> extraSuffix) {
        this.extraSuffix = extraSuffix;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Order matters: a box response always wins, and the delegate is asked only when the box
        // yields null.
        WebResourceResponse response = InterceptRequestUtil.getPicSourceFromBox(url, extraSuffix);
        if(response == null && webViewClient!=null){
            response = webViewClient.shouldInterceptRequest(view, url);
        }else if(response == null){
            response = super.shouldInterceptRequest(view, url);
        }
        return response;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        WebResourceResponse response;
        // A request without a URL skips the box lookup and goes to the superclass, not to the
        // delegate.
        if(request.getUrl() != null) {
            response = InterceptRequestUtil.getPicSourceFromBox(request.getUrl().toString(), extraSuffix);
            if(response == null && webViewClient !=null){
                response = webViewClient.shouldInterceptRequest(view, request);
            }else if(response == null){
                response = super.shouldInterceptRequest(view, request);
            }
            return response;
        }
        response = super.shouldInterceptRequest(view, request);
        return response;
    }
}
