/*
 * Exits the app: asks ViewTaskManager to pop its activities, then XHAppUtil to kill processes,
 * printing and swallowing any exception.
 */
package com.xh.component.base.manager

import com.xh.xhcore.common.util.XHAppUtil

class AppManager {
    companion object {
        /**
         * 退出应用程序
         */
        @JvmStatic
        fun exitApp() {
            try {
                ViewTaskManager.getInstance().popAllActivity()
                XHAppUtil.killAllProcess()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
