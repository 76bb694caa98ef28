package com.xh.component.base.consts

/**
 * App-side failure codes passed to RequestCallback.callbackFail. Both are negative so they never
 * collide with a server business code (>= 100) or with the reserved subscription codes 0 and 2.
 */
object ErrorCode {
    /**
     * 本地提示：the failure text is just the tip, with no code or server message.
     */
    const val LOCAL_TOAST = -100

    /**
     * 网络未连接. Equal to the HTTP library's network / IO failure code, so a request that could
     * not reach the server shows the same "no network" state as the offline check.
     */
    const val NETWORK_NOT_CONNECTED = -1
}
