/*
 * Turns an HTTP method and a path into a configured API request: the inherited apiRequest gets the
 * app version-code header, gzip, the app id as server type, the method and finally the path.
 */
package com.xh.component.base

import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.xhcore.common.util.XHAppUtil
import com.yzy.http.BaseHttpRequest
import com.yzy.http.HttpRequestMethod
import com.yzy.http.callback.IHttpApiRequest

open class LibBaseRequestModel : BaseHttpRequest() {

    open fun getRequest(requestMethod: HttpRequestMethod, url: String): IHttpApiRequest {
        AppMethodBeat.i(10044)
        // 将版本号放入请求头
        val request: IHttpApiRequest = apiRequest
            .addHeaders("VersionCode", XHAppUtil.getVersionCode())
            .useGzipRequest(true)
            .setServerType("CA202001")
            .setRequestMethod(requestMethod)
        request.setApiPath(url)
        AppMethodBeat.o(10044)
        return request
    }
}
