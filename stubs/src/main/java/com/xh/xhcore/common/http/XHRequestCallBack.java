// Stand-in for the xhcore request callback holder; HttpCallBack is a Java interface (SERVER-CONTRACT §7.2).
package com.xh.xhcore.common.http;

public class XHRequestCallBack {

    public interface HttpCallBack<T> {
        void success(T t);

        void failed(int code, String msg);
    }
}
