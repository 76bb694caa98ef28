/*
 * Popup that shows the pop_tip_collect layout and, on dismissal, stores true under the
 * "tip_collect_pop" key in MMKVManager.
 */
package com.xh.dict.module.main.ui

import android.content.Context
import android.view.View

import com.xh.component.base.manager.MMKVManager
import com.xh.component.base.popwindow.BasePopupWindow
import com.xh.dict.R

class CollectTipPop(context: Context): BasePopupWindow(context) {
    override fun getLayoutResId(): Int = R.layout.pop_tip_collect


    override fun initPopupView(rootView: View) {
        setOnDismissListener {
            //标记一下
            MMKVManager.put("tip_collect_pop", true)
        }
    }
}
