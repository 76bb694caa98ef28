/*
 * Shows a headword with a collect icon and an error-report link. initData binds the views and
 * click handlers. setData stores the dictionary id that the report click uses and decides whether
 * the report link shows. setCollect sets the selected state that the collect click passes on to
 * callBack. Quick repeated taps on either control are ignored through OnClickHelper.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import com.xh.dict.R
import com.xh.dict.common.OnClickHelper
import com.xh.dict.module.detail.listener.ICollect
import com.xh.dict.module.report.ReportErrorHelper
import com.xh.dict.module.report.containChinese

/**
 * 头部布局
 */
class WordInfoView : BaseDetailLayout {

    private var tv_wordText: TextView? = null
    private var tvReport: TextView? = null

    private var iv_collect: ImageView? = null

    var callBack: ICollect? = null

    /**
     * Read only by the report click, and null until setData runs.
     */
    private var dictionaryId: String? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun getLayoutId(): Int = R.layout.view_word_info

    override fun initData() {
        tv_wordText = view?.findViewById(R.id.tv_wordText)
        tvReport = view?.findViewById(R.id.tvReport)
        iv_collect = view?.findViewById(R.id.iv_collect)
        tv_wordText?.setTypeface(serifBold)

        iv_collect?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick) return@setOnClickListener
            // Passes the icon's current selected state, so the listener sees the state before this
            // tap. The icon changes only when setCollect is called.
            callBack?.collect(it.isSelected)
        }

        tvReport?.setOnClickListener {
            if (OnClickHelper.isFastDoubleClick) return@setOnClickListener
            ReportErrorHelper.showDialog(context, it, dictionaryId, 3)
        }
    }

    fun setData(dictionaryId: String?, text: String, isErrorReport: Boolean) {
        this.dictionaryId = dictionaryId
        setText(text)

        // A word with at least one Chinese character hides the report link, and other text shows
        // it. setReportInfo then receives isErrorReport and the same view.
        if (text.containChinese()) { // content contain one chinese at least
            tvReport?.visibility = GONE
        } else {
            tvReport?.visibility = VISIBLE
        }

        ReportErrorHelper.setReportInfo(isErrorReport, tvReport)
    }

    private fun setText(text: String) {
        tv_wordText?.text = " $text "
    }

    fun setCollect(isCollected: Boolean) {
        iv_collect?.isSelected = isCollected
    }
}
