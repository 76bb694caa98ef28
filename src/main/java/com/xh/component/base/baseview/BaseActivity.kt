/*
 * A base screen that pushes itself onto ViewTaskManager and registers with EventBus in onCreate,
 * then undoes both in onDestroy. It keeps a single progress overlay helper attached to the
 * window's decor view. Every progress, toast and error call is dropped once the activity is
 * finishing and otherwise runs on the UI thread, so it can be called from any thread. onResume
 * checks the user's validity and may show an update dialog. onStart and onStop add and remove a
 * global view depending on whether the app process is still in the foreground.
 */
package com.xh.component.base.baseview

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.tencent.matrix.trace.core.AppMethodBeat
import com.xh.component.base.BaseApplication
import com.xh.component.base.compat.StatusBarCompat
import com.xh.component.base.dialogs.TipDialog
import com.xh.component.base.event.ChangeDictTypeEvent
import com.xh.component.base.manager.GlobalViewManager
import com.xh.component.base.manager.UserManager
import com.xh.component.base.manager.ViewTaskManager
import com.xh.component.base.widget.ProgressLoadingViewHelper
import com.xh.dict.common.LogUtil
import com.xh.dict.common.wrapper.showToastLong
import com.xh.xhcore.common.base.XhBaseActivity
import com.xh.xhcore.common.base.XhBasePresenter
import com.xh.xhcore.common.util.XHTipView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * activity基类
 *
 */
abstract class BaseActivity: XhBaseActivity<IBaseActView, XhBasePresenter<*>>(), IBaseActView {
    //进度遮盖
    private var mProgressLoadingViewHelper: ProgressLoadingViewHelper? = null
    private var startNightForbidsTipTime: Long = 0
    private val tag: String = BaseActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with popWithoutFinish in onDestroy, so the manager holds this activity only while
        // it is alive.
        ViewTaskManager.getInstance().push(this)
        // onDestroy checks the same flag to unregister, so useEventBus() should give the same
        // answer for the whole lifetime of the activity.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
        if (isInitStatusBar()) {
            StatusBarCompat.compat(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The launcher activity skips the user validity check.
        if (!isLauncherActivity) {
            UserManager.getInstance().checkUserValidity()
        }
        // The callback given to the dialog exits the whole application rather than just this
        // screen.
        val tipDialog = XHTipView.getTipUpdateDialog(context) { _ ->
            BaseApplication.getApplication().exitApp()
        }
        // The dialog may be absent, and it is not shown over a window that is already closing.
        if (!isFinishing && tipDialog != null) {
            tipDialog.show()
        }
    }

    /**
     * The overlay is attached during view setup, so the progress methods have a helper to work on.
     */
    override fun initView() {
        // 挂靠到当前需要有progressbar 也需要加载等待结果的view
        attachToView()
    }

    override fun attachToView() {
        // The old helper is dismissed and dropped before a new one is attached, so only one
        // overlay sits on the decor view.
        if (null != mProgressLoadingViewHelper) {
            mProgressLoadingViewHelper?.dismiss()
            mProgressLoadingViewHelper = null
        }
        val parent = this.window.decorView
        // If the decor view is not a ViewGroup, the helper stays null and every progress call
        // below does nothing through its safe calls.
        if (parent is ViewGroup) {
            mProgressLoadingViewHelper =
                ProgressLoadingViewHelper.attachToView(parent)
        }
    }

    override fun getProgressLoadingView(): ProgressLoadingViewHelper? {
        // Attaches lazily, so callers get a helper even if initView has not run yet.
        if (mProgressLoadingViewHelper == null) {
            attachToView()
        }
        return mProgressLoadingViewHelper
    }

    override fun setFillScreen(isFillScreen: Boolean) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setFillScreen(isFillScreen)
        }
    }

    override fun showProgress(vararg args: String?) {
        if (this.isFinishing) {
            return
        }
        // Only the first argument is used. showProgress() gives "", while showProgress(null) gives
        // the text "null", because toString on a null value returns that word.
        this.showProgress(if (args.isNotEmpty()) args[0].toString() else "")
    }

    override fun showProgress(progressText: String?) {
        if (this.isFinishing) {
            return
        }
        // The helper's setters are chained, so the text is set before show() is called.
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setProgressText(progressText)?.show()
        }
    }

    override fun showProgress(progressText: String?, isFillScreen: Boolean) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            // The fill-screen mode is applied before the text, and both are applied before the
            // overlay is shown.
            mProgressLoadingViewHelper?.setFillScreen(isFillScreen)?.setProgressText(progressText)
                ?.show()
        }
    }

    override fun showProgress(percent: Int, percentType: Int) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setPercentText(percent, percentType)?.show()
        }
    }

    override fun showProgress(progressText: String?, percent: Int, percentType: Int) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setProgressText(progressText, percent, percentType)
                ?.show()
        }
    }

    override fun showProgress(
        progressText: String?,
        isFillScreen: Boolean,
        percent: Int,
        percentType: Int
    ) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setFillScreen(isFillScreen)
                ?.setProgressText(progressText, percent, percentType)?.show()
        }
    }

    /**
     * Same effect as showProgress(percent, percentType): it sets the percentage and calls show()
     * again.
     */
    override fun updatePercent(percent: Int, percentType: Int) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.setPercentText(percent, percentType)?.show()
        }
    }

    override fun hideProgress() {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            mProgressLoadingViewHelper?.dismiss()
        }
    }

    override fun showToast(content: String?) {
        if (this.isFinishing) {
            return
        }
        // Null or blank messages produce no toast.
        if (content.isNullOrBlank()) {
            return
        }
        this.runOnUiThread {
            content.showToastLong()
        }
    }

    override fun requestFailed(vararg content: String) {
        if (this.isFinishing) {
            return
        }
        this.runOnUiThread {
            // All error strings go to the dialog, and any message the dialog hands back is shown
            // as a toast.
            TipDialog.show(this, content) { message ->
                showToast(message)
            }
        }
    }

    override fun onBackPressed() {
        // While the overlay is showing, Back is always consumed. It closes the overlay only when
        // the overlay is cancelable; otherwise nothing happens.
        if (mProgressLoadingViewHelper != null && mProgressLoadingViewHelper!!.isShowing) {
            if (mProgressLoadingViewHelper!!.isCancelable) {
                mProgressLoadingViewHelper!!.dismiss()
            }
            return
        }
        super.onBackPressed()
    }

    /**
     * Delivered on the main thread. The base version only logs the new dictionary, and subclasses
     * override it to react.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onChangedDictTypeEvent(event: ChangeDictTypeEvent?) {
        if (event != null) {
            LogUtil.i(tag, "收到切换词典事件：" + event.dictType.dictName + "词典，current：" + this);
        }
    }

    /**
     * 得到Context
     *
     * @return Context
     */
    override fun getContext(): Context {
        return this
    }

    /**
     * on destroy
     */
    override fun onDestroy() {
        // The overlay is hidden and the listeners are released before super.onDestroy runs.
        hideProgress()
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        ViewTaskManager.getInstance().popWithoutFinish(this)
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // The global view is added on every start, using the application context rather than this
        // activity.
        GlobalViewManager.getInstance().addGlobalView(BaseApplication.getApplication())
    }

    override fun onStop() {
        super.onStop()
        // The global view is removed only when it is open and no process of this app is in the
        // foreground. Moving between the app's own activities therefore keeps it.
        if (GlobalViewManager.getInstance().isOpenGlobal
            && !isAppOnForeground()
        ) {
            GlobalViewManager.getInstance().removeGlobalView(BaseApplication.getApplication())
        }
    }

    /**
     * 获取app前后台状态
     *
     * @return true前台，false后台
     */
    open fun isAppOnForeground(): Boolean {
        // Returns a list of application processes that are running on the device
        val activityManager =
            applicationContext.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val packageName = applicationContext.packageName
        // If the system returns no process list, the app is treated as being in the background.
        val appProcesses = activityManager.runningAppProcesses ?: return false
        for (appProcess in appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName == packageName
                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            ) {
                return true
            }
        }
        return false
    }

    /**
     * 是否初始化状态栏
     */
    override fun isInitStatusBar(): Boolean {
        return true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reports the focus change to the Matrix trace AppMethodBeat.
        AppMethodBeat.at(this, hasFocus)
    }

    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * 文件读写所需的权限授权后的业务方法
     */
    open fun workAfterFilePermission() {

    }

}
