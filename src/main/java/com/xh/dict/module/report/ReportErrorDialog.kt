package com.xh.dict.module.report

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.component.base.widget.flowlayout.FlowLayout
import com.xh.dict.R

/**
 * Shows error reasons as toggleable chips in a FlowLayout and reports which ones are chosen.
 * initBodyData must find the layout before bindData can build any chips, although bindData always
 * keeps the list. Tapping a chip flips both the view state and the bean's selected flag. getSelect
 * reads those flags, so it returns the current choices.
 */
class ReportErrorDialog(context: Context) : BaseCustomDialog(context) {
    private var flowLayout: FlowLayout? = null
    private var dataList: List<ErrorReasonBean>? = null

    override fun getLayoutRes(): Int {
        // Dialog width and body padding are set here so they are in place before the layout is
        // inflated.
        setDialogWidthScale(0.8f)
        setMainBodyLayoutPadding(context.resources.getDimensionPixelSize(R.dimen.dp_24))
        return R.layout.dialog_report_error
    }

    override fun initBodyData(view: View?) {
        flowLayout = view?.findViewById(R.id.flow_layout)
    }

    fun bindData(list: List<ErrorReasonBean>?) {
        this.dataList = list
        if (flowLayout == null) {
            return
        }
        // Uses the layout's current width, so the chip sizes depend on the layout at the moment
        // bindData runs.
        val width = flowLayout!!.width

        val availableWidth = width - flowLayout!!.paddingLeft - flowLayout!!.paddingRight
        flowLayout?.removeAllViews()
        var minWidth: Int? = null
        list?.forEach {
            val itemView = getErrorReasonItemView(flowLayout!!, it) ?: return@forEach
            if (minWidth == null) {
                // Computed once from the first chip's margins. For example, availableWidth 900
                // with 10px margins on each side gives 300 − 20 = 280, so three chips fit per row.
                minWidth = availableWidth / 3 - ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                        ((itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
            }
            itemView.minimumWidth = minWidth!!
            flowLayout?.addView(itemView)
        }
    }

    fun getSelect(): List<ErrorReasonBean>? {
        return dataList?.filter { it.selected }
    }

    private fun getErrorReasonItemView(parent: ViewGroup, errorReasonBean: ErrorReasonBean): View? {
        val itemView = layoutInflater.inflate(R.layout.item_report_error_reason, parent, false) as? TextView
        itemView?.text = errorReasonBean.errorMsg ?: ""
        itemView?.isSelected = errorReasonBean.selected
        itemView?.setOnClickListener {
            // The new state is taken from the bean, not the view, so the view and the bean stay in
            // step.
            it.isSelected = !errorReasonBean.selected
            errorReasonBean.selected = !errorReasonBean.selected
        }
        return itemView
    }

}
