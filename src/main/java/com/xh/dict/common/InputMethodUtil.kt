/*
 * Hides the soft keyboard for a view and reports whether an input method is active, both through
 * the InputMethodManager taken from the view's context.
 */
package com.xh.dict.common

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.tencent.matrix.trace.core.AppMethodBeat

/**
 * 输入法收启工具类
 */
object InputMethodUtil {

    /**
     * The keyboard is hidden only when isActive is true; the view's window token selects the
     * window, and flag 0 asks for no special hide behaviour.
     */
    fun hideSoftInput(view: View) {
        AppMethodBeat.i(1325)
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (imm?.isActive ?: false) {
            imm?.hideSoftInputFromWindow(view.windowToken, 0)
        }
        AppMethodBeat.o(1325)
    }

    fun isInputActive(view: View): Boolean {
        AppMethodBeat.i(1326)
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        val inputMethodActive = imm?.isActive ?: false
        AppMethodBeat.o(1326)
        return inputMethodActive
    }

}
