/*
 * Shows the web explanations for a queried word as a list of child rows, capped at maxCount, with
 * a look-more row when there are more entries than the cap. initData binds the views and wires the
 * look-more click. setData then stores the word and listener, toggles the look-more row and
 * spacer, and rebuilds the rows.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.dict.R
import com.xh.dict.common.wrapper.visibility
import com.xh.dict.module.detail.bean.WordDetailBean
import com.xh.dict.module.detail.listener.IClickEngLookMoreListener

class InternetExplainLayout : BaseDetailLayout {
    /**
     * Set by setData; while it is null, the look-more click does nothing.
     */
    private var queryWord:String? = null
    private var internetExplainTitle: TextView? = null
    private var internetContentLayout: LinearLayout? = null
    private var ll_lookMore_detail: LinearLayout? = null
    private var view_space: View? = null
    private var clickMoreListener: IClickEngLookMoreListener? = null
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    override fun getLayoutId(): Int {
        return R.layout.view_internet_explain
    }

    /**
     * If view is null, every field stays null and later safe calls do nothing.
     */
    override fun initData() {
        internetExplainTitle = view?.findViewById(R.id.internetExplainTitle)
        internetContentLayout = view?.findViewById(R.id.internetContentLayout)
        view_space = view?.findViewById(R.id.view_space)
        ll_lookMore_detail = view?.findViewById(R.id.ll_lookMore_detail)
        ll_lookMore_detail?.setOnClickListener {
            if (queryWord != null) {
                // queryWord is a mutable property, so it cannot be smart-cast after the null
                // check.
                clickMoreListener?.clickEngLookMore(queryWord!!,true)
            }
        }
    }

    fun setData(keyWord: String, webs: List<WordDetailBean.WordsTranslateInfo.Web>?, clickMoreListener: IClickEngLookMoreListener) {
        this.queryWord = keyWord
        this.clickMoreListener = clickMoreListener
        // A null list leaves the earlier rows, look-more row and spacer unchanged.
        if (webs != null) {
            // This must run before the spacer line, which reads this row's visibility. With 6
            // entries and a cap of 5 the row appears; with exactly 5 it does not.
            ll_lookMore_detail?.let { visibility(it,webs.size > maxCount) }
            // The spacer is shown only when the "look more" row is hidden
            view_space?.let { visibility(it,ll_lookMore_detail?.visibility == View.GONE) }
            // Clearing first keeps repeated setData calls from stacking old rows.
            internetContentLayout?.removeAllViews()
            webs.forEachIndexed { index, web ->
                if (index < maxCount) {
                    val layout = InternetExplainChildLayout(context)
                    // Rows are numbered from 1, so index 0 shows as 1.
                    layout.setData(web, index + 1, keyWord)
                    internetContentLayout?.addView(layout)
                }
            }
        }
    }
}
