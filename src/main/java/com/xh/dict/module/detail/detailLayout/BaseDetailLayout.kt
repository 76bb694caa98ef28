/*
 * Base class for detail-page sections that are LinearLayouts holding a single inflated child.
 * Either constructor inflates the subclass's getLayoutId() resource, adds it as the one child kept
 * in view, binds ButterKnife to it and then calls initData. Subclasses can therefore look up their
 * child views in initData and rely on view being set there. The binding is released when the
 * layout leaves the window. The protected helpers build highlighted text, a styled TextView and
 * search-count views for subclasses.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

import butterknife.ButterKnife

import com.xh.dict.R
import com.xh.xhcore.common.util.DensityUtil
import com.zalnerex.provider.core.font.FontProvider
import com.zalnerex.provider.core.font.FontType

import java.util.regex.Pattern

abstract class BaseDetailLayout : LinearLayout {

    protected constructor(context: Context?) : super(context) {
        initView()
    }

    protected constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    @LayoutRes
    protected abstract fun getLayoutId(): Int

    val dpEight = context.resources.getDimension(R.dimen.dp_8)
    val dpTwelve = context.resources.getDimension(R.dimen.dp_12)
    val dpFour = context.resources.getDimension(R.dimen.dp_4)
    protected val serifBold: Typeface = FontProvider.getTypeface(FontType.SERIF_BOLD)
    val sansmedium = FontProvider.getTypeface(FontType.SANS_MEDIUM)
    var view: View? = null
    protected val maxCount = 5

    private fun initView() {
        var mInflater: LayoutInflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false, so the root's own layout params are kept and the child
        // is added explicitly on the next line.
        view = mInflater.inflate(getLayoutId(), this, false)
        addView(view)
        ButterKnife.bind(this, this.view as View)
        initData()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ButterKnife.unbind(this)
    }

    protected abstract fun initData()

    /**
     * Pattern.quote makes the keyword match literally, so regex characters in it have no special
     * effect. Every non-overlapping occurrence gets its own colour span; for example, text "abcab"
     * with keyword "ab" colours ranges 0–2 and 3–5.
     */
    protected fun getHighLightSs(text: String, keyword: String, color: Int): SpannableString {
        val ss = SpannableString(text)

        val pattern = Pattern.compile(Pattern.quote(keyword))
        val matcher = pattern.matcher(ss)
        while (matcher.find()) {
            ss.setSpan(ForegroundColorSpan(color), matcher.start(), matcher.end(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ss
    }

    /**
     * 样式
     */
    protected fun getTextView(text: String?): TextView {
        val textView = TextView(context)
        // The size is passed in raw px units because the value comes from sp2px, so it is not
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.sp2px(22f).toFloat()) // 文字大小 22 sp
        textView.setTextColor(ContextCompat.getColor(context, R.color.ct_color_333333))
        textView.text = text
        textView.setLineSpacing(0f, 1.5f)
        return textView
    }

    /**
     * 查询次数
     */
    protected fun setSearchData(dictionaryId: String, number: Int, flowLayout: SearchTimesView?) {
        // With a null view, every step is skipped.
        flowLayout?.dictionaryId = dictionaryId
        flowLayout?.oldSearchTimes = number
        flowLayout?.setText(number)
    }
}
