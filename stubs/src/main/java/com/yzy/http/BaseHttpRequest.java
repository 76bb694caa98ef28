// Stand-in for the yzy HTTP library's base request class: hands out a new request builder on every call.
// It has no other members, so the app's subclasses can declare their own (SERVER-CONTRACT §7.1).
package com.yzy.http;

import com.yzy.http.callback.IHttpApiRequest;

public class BaseHttpRequest {

    public BaseHttpRequest() {
    }

    public IHttpApiRequest getApiRequest() {
        return new HttpApiRequest();
    }
}
