/*
 * Shows search-count tags in a flow layout for one dictionary entry, matched by dictionaryId.
 * setList and setText install an adapter whose getView inflates a fresh tag view for each
 * position. updateSearchTags then compares a new count with oldSearchTimes and either relabels the
 * last tag in place or appends a new tag to the adapter data. A count tag appears only once the
 * count reaches showSearchTime. tempHaveSearch is shared by setList and updateSearchTags and
 * decides, when views are bound, whether the last tag is highlighted.
 */
package com.xh.dict.module.detail.detailLayout

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.xh.component.base.widget.flowlayout.AbstractTagAdapter
import com.xh.component.base.widget.flowlayout.FlowLayout
import com.xh.component.base.widget.flowlayout.TagFlowLayout
import com.xh.dict.R

class SearchTimesView : TagFlowLayout {
    var tempHaveSearch: Boolean = false
    val dpEight = context.resources.getDimension(R.dimen.dp_8)
    val dpFour = context.resources.getDimension(R.dimen.dp_4)
    val dpTwelve = context.resources.getDimension(R.dimen.dp_12)
    /**
     * Last count applied; updateSearchTags ignores any count equal to or below it.
     */
    var oldSearchTimes = 0
    var dictionaryId: String? = null
    /**
     * Threshold: counts below 2 never produce a tag in setText or updateSearchTags.
     */
    private val showSearchTime: Int = 2

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, dictionaryId: String?, oldSearchTimes: Int) : super(context, attrs, defStyle) {
        this.dictionaryId = dictionaryId
        this.oldSearchTimes = oldSearchTimes
    }


    /**
     * With number 1 the adapter gets an empty list; with 3 it gets one tag carrying 3.
     */
    fun setText(number: Int) {
        val tag = "第${number}次查询"
        val tags = mutableListOf<String>()
        if (number >= showSearchTime) {
            tags.add(tag)
        }
        adapter = object : AbstractTagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val view = childView
                val tvTag = view.findViewById<TextView>(R.id.tv_tag)
                tvTag.text = t
                return view
            }
        }
    }

    /**
     * Each read inflates a new view without attaching it, so every getView call returns its own
     * view.
     */
    private val childView: View
        get() = LayoutInflater.from(context).inflate(R.layout.view_detail_tag, this, false)

    fun setList(tags: MutableList<String>?, isHaveSearch: Boolean) {
        if (tags == null || tags.isEmpty()) {
            return
        }
        this.tempHaveSearch = isHaveSearch
        adapter = object : AbstractTagAdapter<String>(tags) {
            override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
                val view = childView
                val tvTag = view.findViewById<TextView>(R.id.tv_tag)
                tvTag.text = t
                //有新查询时，最后一个tag需要变颜色
                if (tempHaveSearch && position == tags.lastIndex) {
                    tvTag.setTextColor(resources.getColor(R.color.color_cc7133))
                } else {
                    tvTag.setTextColor(resources.getColor(R.color.ct_color_999999))
                }
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The first tag gets a dp_4 left margin and the rest get dp_8, which spaces
                // neighbouring tags apart.
                val margin = when (position) {
                    0 -> dpFour.toInt()
                    else -> dpEight.toInt()
                }
                layoutParams.setMargins(margin, 0, 0, 0)
                layoutParams.gravity = Gravity.START
                layoutParams.topMargin = dpTwelve.toInt()
                tvTag.layoutParams = layoutParams
                return view
            }
        }
    }

    //添加搜索次数tag
    fun updateSearchTags(dictionaryId: String, searchCount: Int) {
        // A count for another dictionary, or an unchanged count, does nothing.
        if (TextUtils.equals(dictionaryId, this.dictionaryId) && searchCount != oldSearchTimes) {
            if (searchCount < oldSearchTimes) {
                return
            }

            val haveAddTag = searchCount >= showSearchTime
            //如果之前已经限定添加过
            if (oldSearchTimes >= showSearchTime) {
                // A tag already exists, so only the last child's text changes; for example, old 2
                // and new 3 relabels it to 3 without rebuilding the adapter.
                val childCount = childCount
                if (childCount > 0) {
                    val last = getChildAt(childCount - 1)
                    var textView: TextView? = null
                    if (last != null) {
                        textView = last.findViewById(R.id.tv_tag)
                        if (textView != null) {
                            textView.text = "第${searchCount}次查询"
                        }
                        // The count is recorded only when a last child exists.
                        oldSearchTimes = searchCount
                        textView?.invalidate()

                    }
                }
            } else {
                if (haveAddTag) {
                    this.visibility = View.VISIBLE
                    var data: MutableList<String>? = null
                    // The new tag is appended to the existing adapter list, cast to mutable, so it
                    // becomes the last item and takes the highlight colour.
                    if (adapter != null) {
                        data = adapter.tagData as MutableList<String>?
                    }
                    if (data == null) {
                        data = mutableListOf<String>()
                    }
                    data.add("第${searchCount}次查询")
                    tempHaveSearch = true
                    // Without an adapter, setList builds one; otherwise the adapter is told that
                    // its data grew.
                    if (adapter == null) setList(data, true) else adapter.notifyDataChanged()
                    oldSearchTimes = searchCount
                }
            }
        }
    }


}
