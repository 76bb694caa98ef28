/*
 * Declares every call a presenter makes on its screen, so presenters depend on this interface
 * rather than on an activity or fragment. The showProgress overloads let a caller set only the
 * parts it needs: text, the full-screen flag, or a percent with its percentType, alone or
 * together.
 */
package com.xh.component.base.baseview;

import android.content.Context;

import com.xh.component.base.widget.ProgressLoadingViewHelper;

/**
 * The view side every presenter talks to: progress overlay, toasts and failure tips. BaseActivity
 * and BaseFragment implement it; the text-selection popups implement it directly.
 * Declared in Java so implementations may declare the String parameters nullable or not, and
 * callers may read getContext() as the property context.
 */
public interface IBaseActView {

    /**
     * Shows the progress overlay with the first argument as its text.
     */
    void showProgress(String... args);

    void showProgress(String progressText);

    void showProgress(String progressText, boolean isFillScreen);

    void showProgress(int percent, int percentType);

    void showProgress(String progressText, int percent, int percentType);

    void showProgress(String progressText, boolean isFillScreen, int percent, int percentType);

    void updatePercent(int percent, int percentType);

    void hideProgress();

    void setFillScreen(boolean isFillScreen);

    void showToast(String content);

    /**
     * @param content the failure messages of RequestCallback: code, tip, server text, formatted
     *                text
     */
    void requestFailed(String... content);

    /**
     * May be null: BaseFragment returns null when its host is not an IBaseActView.
     */
    ProgressLoadingViewHelper getProgressLoadingView();

    /**
     * Attaches the progress overlay to this view's window.
     */
    void attachToView();

    /**
     * In BaseFragment this is satisfied by Fragment.getContext(), which is null while the fragment
     * is not attached.
     */
    Context getContext();

    /**
     * 是否初始化状态栏
     */
    boolean isInitStatusBar();

    /**
     * Whether the view registers itself with EventBus.
     */
    boolean useEventBus();
}
