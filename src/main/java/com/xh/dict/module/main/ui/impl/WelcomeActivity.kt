/*
 * Shows the app's welcome screen with the version name and load progress, and drives startup
 * through a WelcomePresenter. The presenter is created by initPresenter and started only after
 * file permission handling; it then calls back into this view to update text, check the box
 * server, run the control check or report failures. Each path ends in one of three ways: opening
 * MainActivity, exiting the app, or a retry dialog that asks the presenter for config again.
 * Callbacks that may arrive off the main thread switch to it before touching views or starting
 * activities.
 */
package com.xh.dict.module.main.ui.impl

import android.content.Intent
import android.os.Looper
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.xh.component.base.BaseApplication
import com.xh.component.base.baseview.BaseActivity
import com.xh.component.base.dialogs.DialogUtils
import com.xh.component.base.dialogs.TipDialog
import com.xh.component.base.dialogs.base.BaseCustomDialog
import com.xh.dict.R
import com.xh.dict.module.main.presenter.impl.WelcomePresenter
import com.xh.dict.module.main.ui.IWelcomeView
import com.xh.xhcore.common.base.XhBaseApplication
import com.zalnerex.service.control.ControlDialog
import com.zalnerex.service.control.ControlRealTimeManager
import com.zalnerex.service.control.ControlReq

/**
 * app欢迎界面
 */
class WelcomeActivity : BaseActivity(), IWelcomeView, ControlRealTimeManager.SkipCheckControl {

    override fun getLayoutResId(): Int {
        return R.layout.act_welcome_layout
    }

    override fun initView() {

    }

    override fun workAfterFilePermission() {
        // Startup waits until the base class has finished its file-permission work, so the
        // presenter never runs before that point.
        super.workAfterFilePermission()
        (presenter as WelcomePresenter).init()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    override fun setVersionName(versionName: String?) {
        findViewById<TextView>(R.id.tvVersionName)?.text = versionName
    }

    override fun setOnLoadInfo(info: String?) {
        // Load progress can be reported from a worker thread, so off the main looper the update is
        // posted to the view. If the view is not found, nothing is posted.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            findViewById<TextView>(R.id.tvProgressInfo)?.post {
                findViewById<TextView>(R.id.tvProgressInfo)?.text = info
            }
        } else {
            findViewById<TextView>(R.id.tvProgressInfo)?.text = info
        }
    }

    override fun checkBoxServer() {
        (presenter as WelcomePresenter?)?.checkBoxServer()
    }

    override fun onShowExit(content: String?) {
        // Confirming and cancelling both exit the app, so this dialog never returns the user to
        // the welcome screen.
        AlertDialog.Builder(this).setTitle(content)
                .setPositiveButton("确定") { _, _ -> BaseApplication.getApplication().exitApp() }
                .setOnCancelListener { BaseApplication.getApplication().exitApp() }.show()

    }

    override fun checkControlAndShow() {
        // When checkControl returns false, the main view opens at once. Otherwise the flow waits
        // for the callback, where onSure opens the main view and onExit quits the app.
        if (!ControlRealTimeManager.get().checkControl(ControlReq(this,
                        XhBaseApplication.sPackageName), 5, object : ControlDialog.ControlCallBack {
                    override fun onSure() {
                        startMainView()
                    }

                    override fun onExit() {
                        BaseApplication.getApplication().exitApp()
                    }

                })) {
            startMainView()
        }
    }

    override fun startMainView() {
        // Runs on the UI thread so it can be called from the control callback or the presenter on
        // any thread. finish keeps the welcome screen out of the back stack.
        runOnUiThread {
            startActivity(Intent(this@WelcomeActivity.context, MainActivity::class.java))
            this@WelcomeActivity.finish()
        }
    }

    override fun onConfigDataFailure(errMsg: Array<out String>?) {
        // TipDialog hands a message back to showRetryDialog, so a config failure leads to the
        // retry-or-quit choice.
        TipDialog.show(this@WelcomeActivity, errMsg) { msg -> showRetryDialog(msg) }
    }

    /**
     * 显示重试dialog
     */
    override fun showRetryDialog(msg: String?) {
        // A null or blank message shows no dialog, and the screen stays as it is.
        if (msg.isNullOrBlank()) {
            return
        }
        DialogUtils.showTipDialog(this@WelcomeActivity, resources.getString(R.string.ct_dialog_tip), msg, R.string.ct_retry,
                R.color.ct_color_59d1ab, R.string.ct_quit, R.color.ct_color_999999, false, object : BaseCustomDialog.DialogCommonListener() {
            override fun onClickCancel() {
                //关闭app
                BaseApplication.getApplication().exitApp()
            }

            // Retry asks the presenter for config again, and a new failure comes back through
            // onConfigDataFailure.
            override fun onClickConfirm() {
                (presenter as WelcomePresenter?)?.getConfig()
            }
        })
    }

    override fun showExitDialog(titleId: Int, msg: String?) {
        runOnUiThread {
            DialogUtils.showPostiveTipDialog(this@WelcomeActivity, titleId, msg, R.string.subscription_know,
                    R.color.colorPrimary, false, object : BaseCustomDialog.DialogCommonListener() {
                override fun onClickConfirm() {
                    // Unlike the other dialogs, confirming here only finishes this activity
                    // instead of calling exitApp.
                    finish()
                }
            })
        }
    }

    override fun initPresenter(): WelcomePresenter {
        return WelcomePresenter()
    }

    override fun onDestroy() {
        // The presenter is released after the activity's own teardown, and only if one exists.
        super.onDestroy()
        (presenter as WelcomePresenter?)?.onDestroy()
    }
}
