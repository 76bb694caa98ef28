// Stand-in for the yzy HTTP library's request methods (the ones the app uses).
package com.yzy.http;

public enum HttpRequestMethod {
    GET, POST, PATCH
}
