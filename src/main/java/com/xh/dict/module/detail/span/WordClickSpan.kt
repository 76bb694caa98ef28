/*
 * Turns a run of text into a link that opens the keyword detail page for clickText, passing
 * pageCode and paramType along. The span draws the text in a fixed blue with no underline, shadow
 * or background.
 */
package com.xh.dict.module.detail.span

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.manager.AppRouterManager

class WordClickSpan(private val context: Context, //点击的内容
                    private val clickText: String,
                    private val pageCode: Int,
                    private val paramType: String?) : ClickableSpan() {

    override fun onClick(widget: View) {
        // Returns early when OnClickHelper reports a fast double click, so one tap burst opens the
        // page once.
        if (OnClickHelper.isFastDoubleClick()){
            return
        }
        AppRouterManager.toKeyWordDetailAct(context,clickText,pageCode,paramType)
    }

    override fun updateDrawState(ds: TextPaint) {
        ds.color = context.resources.getColor(R.color.color_0A64BF)
        ds.clearShadowLayer()
        ds.isUnderlineText = false
        ds.bgColor = Color.TRANSPARENT
    }
}
