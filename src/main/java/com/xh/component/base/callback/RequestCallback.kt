/*
 * Delivers a request's outcome to hooks that subclasses override. When the instance targets the
 * main thread and the caller is on another thread, each delivery is posted through the
 * application's main handler. A success call runs both onSuccess hooks and then onFinally. A
 * failure call first builds a four-string content array, then runs the three onFail hooks and
 * onFinally, in that order. The progress show, update and hide calls are routed the same way but
 * never reach onFinally.
 */
package com.xh.component.base.callback

import android.os.Looper
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.consts.ErrorCode
import com.xh.xhcore.common.base.XhBaseApplication
import java.util.Locale

open class RequestCallback<T> {
    /**
     * When true, a callback made off the main thread is posted to the main handler; when false,
     * hooks run on whichever thread calls them.
     */
    private var mainThread = true

    constructor() {
        mainThread = true
    }

    constructor(mainThread: Boolean) {
        this.mainThread = mainThread
    }

    open fun callbackSuccess(t: T?) {
        AppMethodBeat.i(11161)
        // Delegates with an empty tip, so both success hooks still fire.
        callbackSuccess(t, "")
        AppMethodBeat.o(11161)
    }

    open fun callbackSuccess(t: T?, tip: String = "") {
        AppMethodBeat.i(11173)
        // Comparing loopers means a call already on the main thread runs immediately instead of
        // being queued. A thread with no looper counts as off the main thread and is posted.
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                // The one-argument hook runs before the tip variant, and onFinally comes last on
                // both branches.
                onSuccess(t)
                onSuccess(t, tip)
                onFinally()
            }
        } else {
            onSuccess(t)
            onSuccess(t, tip)
            onFinally()
        }
        AppMethodBeat.o(11173)
    }

    protected open fun onSuccess(t: T?) {
    }

    protected open fun onSuccess(t: T?, tip: String) {
        AppMethodBeat.i(11186)
        AppMethodBeat.o(11186)
    }

    open fun callbackShowProgress(message: String) {
        AppMethodBeat.i(11176)
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                showInnerProgress(message)
            }
        } else {
            showInnerProgress(message)
        }
        AppMethodBeat.o(11176)
    }

    protected open fun showInnerProgress(message: String) {
        AppMethodBeat.i(11187)
        AppMethodBeat.o(11187)
    }

    open fun callbackProgress(progress: Int, message: String) {
        AppMethodBeat.i(11177)
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                onProgress(progress, message)
            }
        } else {
            onProgress(progress, message)
        }
        AppMethodBeat.o(11177)
    }

    protected open fun onProgress(progress: Int, message: String) {
        AppMethodBeat.i(11189)
        AppMethodBeat.o(11189)
    }

    open fun callbackHideProgress() {
        AppMethodBeat.i(11178)
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                hideInnerProgress()
            }
        } else {
            hideInnerProgress()
        }
        AppMethodBeat.o(11178)
    }

    protected open fun hideInnerProgress() {
    }

    /**
     * Runs after the success hooks or the failure hooks, but never after the progress callbacks.
     */
    protected open fun onFinally() {
    }

    open fun callbackFail(tip: String?) {
        AppMethodBeat.i(11180)
        // With LOCAL_TOAST, the formatted message is only the tip and leaves out the code and
        // message lines.
        callbackFail(ErrorCode.LOCAL_TOAST, "", "", tip)
        AppMethodBeat.o(11180)
    }

    open fun callbackFail(code: Int) {
        AppMethodBeat.i(11181)
        callbackFail(code, "", "", "")
        AppMethodBeat.o(11181)
    }

    open fun callbackFail(code: Int, tip: String?) {
        AppMethodBeat.i(11182)
        callbackFail(code, "", "", tip)
        AppMethodBeat.o(11182)
    }

    open fun callbackFail(code: Int, msg: String? = "", httpMsg: String? = "", tip: String? = "") {
        AppMethodBeat.i(11183)
        // The content array is built on the calling thread before any post, so the hooks get a
        // finished array.
        val failedContent = getFailedContent(code, msg, httpMsg, tip)
        if (mainThread && Looper.myLooper() != Looper.getMainLooper()) {
            XhBaseApplication.mMainHandler.post {
                onFail(code, msg, httpMsg, tip)
                // A null tip reaches this hook as an empty string, while the four-argument hook
                // above still receives the raw nullable values.
                onFail(failedContent, tip ?: "")
                onFail(failedContent)
                onFinally()
            }
        } else {
            onFail(code, msg, httpMsg, tip)
            onFail(failedContent, tip ?: "")
            onFail(failedContent)
            onFinally()
        }
        AppMethodBeat.o(11183)
    }

    /**
     * 对外回调
     *
     * @param code
     * @param msg
     * @param httpMsg
     * @param tip
     */
    protected open fun onFail(code: Int, msg: String?, httpMsg: String?, tip: String?) {}

    /**
     * 对内回调
     *
     * @param messages : code,上行tip,服务器提示,格式化信息
     * @param tip
     */
    protected open fun onFail(messages: Array<String>, tip: String) {
        AppMethodBeat.i(11190)
        AppMethodBeat.o(11190)
    }

    /**
     * 对内回调，获取不到上行的参数
     *
     * @param messages : code,上行tip,服务器提示,格式化信息
     */
    protected open fun onFail(messages: Array<String>) {
        AppMethodBeat.i(11191)
        AppMethodBeat.o(11191)
    }

    fun getFailedContent(code: Int, msg: String?, httpMsg: String?, tip: String?): Array<String> {
        AppMethodBeat.i(11185)
        val ss = Companion.getFailedContent(code, msg, httpMsg, tip)
        AppMethodBeat.o(11185)
        return ss
    }

    companion object {
        /**
         * Replaces null strings with empty ones and returns [code as text, tip, httpMsg, formatted
         * text]. msg appears only inside the formatted text. For example, code 500, msg "busy" and
         * tip "Save failed" give ["500", "Save failed", "", "Save
         * failed\ncode:500\nmessage:busy"].
         */
        private fun getFailedContent(code: Int, msg: String?, httpMsg: String?, tip: String?): Array<String> {
            AppMethodBeat.i(9994)
            var msg = msg
            var httpMsg = httpMsg
            var tip = tip
            if (msg == null) {
                msg = ""
            }
            if (httpMsg == null) {
                httpMsg = ""
            }
            if (tip == null) {
                tip = ""
            }
            val ss = arrayOf(code.toString(), tip, httpMsg, messageFormat(tip, code, msg))
            AppMethodBeat.o(9994)
            return ss
        }

        /**
         * 格式化
         *
         * @param code
         * @param serverMessage
         * @return
         */
        private fun messageFormat(text: String?, code: Int, serverMessage: String?): String {
            AppMethodBeat.i(10006)
            // A non-empty tip becomes its own first line; a null or empty tip adds nothing.
            var prefixTip: String = if (text.isNullOrEmpty()) "" else "$text\n"

            // For LOCAL_TOAST, a tip of "No network" returns "No network\n", and an empty tip
            // returns an empty string.
            if (code == ErrorCode.LOCAL_TOAST) {
                AppMethodBeat.o(10006)
                return prefixTip
            }
            val message = serverMessage ?: ""
            val format = "%scode:%d\nmessage:%s"
            // The default locale controls how the code's digits are written. For example, an empty
            // prefix, code 404 and a null message give "code:404\nmessage:".
            prefixTip = String.format(Locale.getDefault(), format, prefixTip, code, message)
            AppMethodBeat.o(10006)
            return prefixTip
        }
    }
}
