// Stand-in for the yzy HTTP library's result callback; T (the decoded "data") is read from the subclass's type argument.
package com.yzy.http.impl;

public abstract class HttpCallbackImpl<T> {

    public HttpCallbackImpl() {
    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(int code, String httpMsg, String msg);
}
