/*
 * Picks the last failure message, trims it and runs the caller's show callback with it on the UI
 * thread.
 */
package com.xh.component.base.dialogs

import android.app.Activity

/**
 * Presents a request failure. The messages are RequestCallback's failure content (code, tip,
 * server text, formatted text); the last one, the formatted text, is handed to show, which
 * decides how to present it (a toast, a retry dialog).
 */
object TipDialog {

    /**
     * Runs show on the activity's UI thread, or at once when there is no activity. A blank
     * message shows nothing.
     */
    @JvmStatic
    fun show(activity: Activity?, messages: Array<out String?>?, show: (String) -> Unit) {
        // For example, ["-1", "tip", "server", " No network "] passes "No network". A blank last
        // entry shows nothing, even when earlier entries are not blank.
        val message = messages?.lastOrNull()?.trim()
        if (message.isNullOrEmpty()) {
            return
        }
        if (activity == null) {
            show(message)
            return
        }
        activity.runOnUiThread { show(message) }
    }
}
