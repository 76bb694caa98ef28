/*
 * Drives the report-an-error flow for a looked-up word. showDialog opens a ReportErrorDialog at
 * once and fills it with reasons fetched through ReportErrorModel. Confirming hands the picks to
 * onReport, which sends them and toggles the trigger TextView through setReportInfo. The trigger
 * stays disabled once reported and is re-enabled only when the report request fails; both failure
 * paths share onFailed.
 */
package com.xh.dict.module.report

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import com.xh.component.base.callback.RequestCallback
import com.xh.component.base.dialogs.TipDialog
import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.dict.R
import com.xh.dict.common.LogUtil
import com.xh.dict.common.wrapper.showToastLong

object ReportErrorHelper {
    /**
     * 设置查词上报状态
     *
     * @param reported
     * @param tv
     */
    fun setReportInfo(reported: Boolean, tv: TextView?) {
        // A null view leaves nothing to update, so the method returns quietly.
        if (tv == null) {
            return
        }
        // A disabled view makes showDialog return early, so the reported state blocks a second
        // report from the same view.
        if (reported) {
            tv.isEnabled = false
            tv.setText(R.string.reported_error)
        } else {
            tv.isEnabled = true
            tv.setText(R.string.report_error)
        }
    }

    /**
     * 显示 Dialog
     *
     * @param context
     * @param target
     * @param dictId
     * @param wordType
     */
    fun showDialog(context: Context?, target: View?, dictId: String?, wordType: Int) {
        // Stops on a null context, a null or empty dictId, or a target that is already disabled; a
        // null target by itself does not stop the flow.
        if (context == null || dictId.isNullOrEmpty() || target != null && !target.isEnabled) {
            LogUtil.w("context 为 NULL，后续业务流程将在此中断")
            return
        }

        // The dialog is shown before the reasons arrive; bindData fills it later from the request
        // callback.
        val dialog = ReportErrorDialog(context)
        dialog.setShowType(3)
            .setPositiveButtonTextColor(R.color.color_FF0A64BF)
            .setNegativeButtonTextColor(R.color.color_FF666666)
            .setDialogCommonListener(object : BaseCustomDialog.DialogCommonListener() {
                override fun onClickConfirm() {
                    // getSelect is read at confirm time, so it reflects whatever the user ticked.
                    onReport(context, target, dictId, dialog.getSelect())
                }
            })
            .showDialog()

        ReportErrorModel().getReason(wordType,
            object :
                RequestCallback<MutableList<ErrorReasonBean?>?>() {
                override fun onSuccess(data: MutableList<ErrorReasonBean?>?) {
                    // A null or empty list shows a toast and leaves the dialog open with nothing
                    // bound; convertBean returns an empty list when no group matches wordType.
                    if (data.isNullOrEmpty()) {
                        "未查询到可上报的错因".showToastLong()
                    } else {
                        dialog.bindData(data.filterNotNull())
                    }
                }


                override fun onFail(errorMsg: Array<String>) {
                    onFailed(context, errorMsg)
                }
            })
    }

    /**
     * 上报
     *
     * @param context
     * @param target
     * @param dictId
     * @param selectList
     */
    private fun onReport(
        context: Context?,
        target: View?,
        dictId: String?,
        selectList: List<ErrorReasonBean>?
    ) {
        // If nothing is ticked, there is no state change and no request.
        if (selectList.isNullOrEmpty()) {
            return
        }
        val tv = target as? TextView
        // The view is marked reported before the request, so it is disabled at once; only onFail
        // below undoes this.
        setReportInfo(true, tv)

        val reasonList: MutableList<String> = mutableListOf()
        var dictType: String? = null
        var wordType: Int? = null
        // Reasons with a null errorCode are dropped. dictType and wordType are overwritten for
        // each kept reason, so the request carries the values of the last one: picking A (dictType
        // x) then B (dictType y) sends y with both codes.
        for (reason in selectList) {
            val errorCode = reason.errorCode ?: continue
            dictType = reason.dictType
            wordType = reason.wordType
            reasonList.add(errorCode)
        }
        ReportErrorModel()
            .onReport(dictId, dictType, wordType, reasonList, object :
                RequestCallback<String?>() {
                override fun onFail(errorMsg: Array<String>) {
                    setReportInfo(false, tv)
                    onFailed(context, errorMsg)
                }
            })
    }

    /**
     * The lambda shows whatever message TipDialog hands it as a long toast; a context that is not
     * an Activity is passed as null.
     */
    private fun onFailed(context: Context?, errorMsg: Array<String>) {
        TipDialog.show(context as? Activity, errorMsg) { msg: String ->
            msg.showToastLong()
        }
    }

    @JvmStatic
    fun main(args: Array<String?>) {
        val list: MutableList<String?> = ArrayList()
        list.add(null)
        list.add("wo")
        list.add(" ")
        list.add("wo,")
        list.add("wo，")
        list.add("！")
        list.add("，")
        list.add("。")
        list.add("（")
        list.add("）")
        list.add("《")
        list.add("》")
        list.add("“")
        list.add("”")
        list.add("？")
        list.add("：")
        list.add("；")
        list.add("【")
        list.add("】")

        for (v in list) {
            println("$v ==>>> ${if (v.containChinese()) "中文" else ""}")
        }
    }
}
