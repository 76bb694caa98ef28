/*
 * Lays out a phrase as a vertical stack of horizontal rows, with one TextView cell per character
 * or punctuation mark. It wraps to a new row when the next cell would pass the view's own width.
 * setText waits with post until the width is known, then walks the characters; some two-character
 * sequences are joined into one cell, as StringUtils decides. addTextView is where cells get
 * placed. It reads the running row width parentWidth and the next cell's width character, so
 * setText must set character before each call.
 */
package com.xh.dict.module.detail.detailLayout

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.dict.R
import com.xh.dict.common.StringUtils
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

class PhraseView : LinearLayout {

    /**
     * Only character cells use this typeface; punctuation cells keep whatever view_punctuation
     * defines.
     */
    private val serifBold: Typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)

    /**
     * 字母间间隔
     */
    private var dim = 0

    /**
     * 字符宽度
     */
    private var character = 0

    private var parentWidth = 0

    constructor(context: Context) : super(context) {
        AppMethodBeat.i(300)
        initView()
        AppMethodBeat.o(300)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppMethodBeat.i(304)
        initView()
        AppMethodBeat.o(304)
    }

    private fun initView() {
        AppMethodBeat.i(306)
        orientation = VERTICAL
        // dim is used both as the gap after every cell and as the height of the spacer between
        // rows.
        dim = resources.getDimensionPixelOffset(R.dimen.dp_16)
        character = resources.getDimensionPixelOffset(R.dimen.dp_72)
        AppMethodBeat.o(306)
    }

    @SuppressLint("SetTextI18n")
    fun setText(text: String?) {
        AppMethodBeat.i(308)
        // Null or blank text returns at once and adds no rows.
        if (text.isNullOrBlank()) {
            AppMethodBeat.o(308)
            return
        }
        // Inside post, width reflects the layout pass that has already run, and it becomes
        // maxWidth for wrapping.
        post {
            AppMethodBeat.i(332)
            val maxWidth = width
            // The zero char means no character is being held for pairing.
            var heldChar: Char = 0.toChar()
            var layout = LinearLayout(context)
            layout.orientation = HORIZONTAL
            // The first row and its spacer are added up front, even if no character later produces
            // a cell.
            addView(layout)
            val lineSpace = View(context)
            lineSpace.layoutParams = LayoutParams(1, dim)
            addView(lineSpace)
            for (char in text.toCharArray()) {
                var charLayout: TextView? = null
                var punLayout: TextView?
                when {
                    // A held character followed by one that isChineseTwoEnd accepts is shown as a
                    // single two-character cell.
                    heldChar != 0.toChar() && (StringUtils.isChineseTwoEnd(heldChar, char)) ->
                        charLayout = getCharacter("$heldChar$char")
                    // Characters matching onlyChineseTwo produce no cell, and the reset below also
                    // drops any held character.
                    StringUtils.onlyChineseTwo(char) -> {
                    }
                    StringUtils.isChinese(char) -> charLayout = getCharacter(char.toString())
                    // continue skips the reset, so the next character sees this one as held. A
                    // held character at the very end of the text produces no cell.
                    StringUtils.isChineseTwo(char) -> {
                        heldChar = char
                        continue
                    }
                    else -> {
                        punLayout = getPunctuation(char.toString())
                        // A punctuation cell is as wide as its measured glyph plus dp_8, and it is
                        // placed at once.
                        character = punLayout.paint.measureText(char.toString()).toInt() + resources.getDimensionPixelOffset(R.dimen.dp_8)
                        layout = addTextView(maxWidth, punLayout, layout)
                    }
                }
                heldChar = 0.toChar()
                charLayout?.run {
                    // The width is set back to dp_72 because the punctuation branch may have
                    // overwritten it.
                    character = resources.getDimensionPixelOffset(R.dimen.dp_72)
                    layout = addTextView(maxWidth, this, layout)
                }
            }
            AppMethodBeat.o(332)
        }
        AppMethodBeat.o(308)
    }

    /**
     * 当前行超过限定宽度，则换行
     */
    private fun addTextView(maxWidth: Int, view: View, layout: LinearLayout): LinearLayout {
        AppMethodBeat.i(313)
        var defLayout = layout
        // Example: if maxWidth is 1000, character 216 and dim 48, three cells bring parentWidth to
        // 792. The fourth then gives 792 + 216 = 1008 > 1000 and starts a new row.
        if (parentWidth + character > maxWidth) {
            defLayout = LinearLayout(context)
            defLayout.orientation = HORIZONTAL
            addView(defLayout)
            val v = Space(context)
            val params = LayoutParams(1, dim)
            addView(v, params)
            parentWidth = 0
        }
        defLayout.addView(view)
        val v1 = Space(context)
        val param1 = LayoutParams(dim, 1)
        defLayout.addView(v1, param1)
        // Each cell uses its own width plus the trailing gap.
        parentWidth += character + dim
        AppMethodBeat.o(313)
        return defLayout
    }

    /**
     * 生成单个单词view
     */
    private fun getCharacter(word: String): TextView {
        AppMethodBeat.i(318)
        // Inflating with a null root means the root layout_ attributes of view_character are not
        // applied.
        val textView = LayoutInflater.from(context).inflate(R.layout.view_character, null) as TextView
        textView.text = word
        textView.typeface = serifBold
        // The padding, negative on top and positive on the bottom, shifts the glyph up by dp_1.
        textView.setPadding(0, -resources.getDimensionPixelOffset(R.dimen.dp_1), 0, resources.getDimensionPixelOffset(R.dimen.dp_1))
        AppMethodBeat.o(318)
        return textView
    }

    /**
     * 生成标点符号view
     */
    private fun getPunctuation(word: String): TextView {
        AppMethodBeat.i(319)
        val textView = LayoutInflater.from(context).inflate(R.layout.view_punctuation, null) as TextView
        textView.text = word
        AppMethodBeat.o(319)
        return textView
    }

}
