/*
 * Gives screen fragments a layout, a presenter and the IBaseActView calls without any progress
 * overlay of their own. The subclass supplies layoutId() and initPresenter(), and onCreateView
 * inflates the layout into mRootView. Every progress, toast and failure call is passed unchanged
 * to the host activity, so a fragment and its activity share one overlay. EventBus registration is
 * opt-in through useEventBus() and lasts from onCreate to onDestroy.
 */
package com.xh.component.base.baseview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.xh.component.base.widget.ProgressLoadingViewHelper
import org.greenrobot.eventbus.EventBus

/**
 * fragment基类. The presenter is made with the fragment and attached to it once its view exists;
 * then getBundleData() and initView() run. Progress, toasts and failure tips go to the host
 * activity when it is an IBaseActView.
 *
 * @param <V> View
 * @param <P> Presenter
 */
abstract class BaseFragment<V : IBaseActView, P : BasePresenter<V>> : Fragment(), IBaseActView {

    /**
     * Initialised while the base class is being constructed, before the subclass's own property
     * initialisers have run, so initPresenter() must not rely on the subclass's fields.
     */
    protected val presenter: P? = initPresenter()

    /**
     * The view inflated from layoutId(); null before onCreateView.
     */
    protected var mRootView: View? = null

    /**
     * Looked up on every call. It is null while the fragment is detached or when the host activity
     * is not an IBaseActView; then every forwarding method below does nothing and
     * getProgressLoadingView() returns null.
     */
    private val hostView: IBaseActView?
        get() = activity as? IBaseActView

    @LayoutRes
    abstract fun layoutId(): Int

    abstract fun initPresenter(): P

    /**
     * Reads the fragment's arguments; runs before initView().
     */
    open fun getBundleData() {
    }

    /**
     * Sets up the views of mRootView; runs once the view is created.
     */
    open fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered for the fragment's whole life, so events can arrive while no view exists,
        // such as after onDestroyView.
        if (useEventBus()) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(layoutId(), container, false)
        return mRootView
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // V erases to its bound IBaseActView, so this cast cannot fail here. A fragment that does
        // not implement the presenter's V fails only when the presenter calls a V-specific method.
        presenter?.attach(this as V)
        // Arguments are read after the presenter is attached and before initView(), so initView()
        // can use both.
        getBundleData()
        initView()
    }

    override fun onDestroy() {
        // Same useEventBus() result as the registration in onCreate.
        if (useEventBus()) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    /**
     * A fragment registers with EventBus only when it has @Subscribe methods and returns true.
     */
    override fun useEventBus(): Boolean {
        return false
    }

    /**
     * The host activity owns the status bar.
     */
    override fun isInitStatusBar(): Boolean {
        return false
    }

    override fun showProgress(vararg args: String?) {
        hostView?.showProgress(*args)
    }

    override fun showProgress(progressText: String?) {
        hostView?.showProgress(progressText)
    }

    override fun showProgress(progressText: String?, isFillScreen: Boolean) {
        hostView?.showProgress(progressText, isFillScreen)
    }

    override fun showProgress(percent: Int, percentType: Int) {
        hostView?.showProgress(percent, percentType)
    }

    override fun showProgress(progressText: String?, percent: Int, percentType: Int) {
        hostView?.showProgress(progressText, percent, percentType)
    }

    override fun showProgress(progressText: String?, isFillScreen: Boolean, percent: Int, percentType: Int) {
        hostView?.showProgress(progressText, isFillScreen, percent, percentType)
    }

    override fun updatePercent(percent: Int, percentType: Int) {
        hostView?.updatePercent(percent, percentType)
    }

    override fun hideProgress() {
        hostView?.hideProgress()
    }

    override fun setFillScreen(isFillScreen: Boolean) {
        hostView?.setFillScreen(isFillScreen)
    }

    override fun showToast(content: String?) {
        hostView?.showToast(content)
    }

    override fun requestFailed(vararg content: String?) {
        hostView?.requestFailed(*content)
    }

    override fun getProgressLoadingView(): ProgressLoadingViewHelper? {
        return hostView?.progressLoadingView
    }

    override fun attachToView() {
        hostView?.attachToView()
    }
}
