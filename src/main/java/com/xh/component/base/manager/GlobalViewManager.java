/*
 * Shows a single floating back button, a BackAppView, in its own window through WindowManager, and
 * only while the open flag is on. Callers set the flag with setOpenGlobal and the target with
 * setData, then call addGlobalView, which adds the view once and afterwards only refreshes its
 * text. removeGlobalView detaches the view but keeps its window params for the next add.
 * clearGlobalView also clears the flag and the params.
 */
package com.xh.component.base.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xh.component.base.R;
import com.xh.component.base.popwindow.BackAppView;
import com.xh.xhcore.common.util.XHScreenUtil;

/**
 * 全局view
 * 用于管理返回按钮view
 */
public class GlobalViewManager {

    private GlobalViewManager(){};

    /**
     * The JVM initialises this holder class on the first getInstance call, and class
     * initialisation runs once even across threads, so exactly one instance is built.
     */
    private static class GlobalViewManagerHolder {
        private static final GlobalViewManager sInstance;

        static {
            AppMethodBeat.i(10434);
            sInstance = new GlobalViewManager();
            AppMethodBeat.o(10434);
        }
    }

    public static GlobalViewManager getInstance() {
        AppMethodBeat.i(10442);
        GlobalViewManager globalViewManager = GlobalViewManagerHolder.sInstance;
        AppMethodBeat.o(10442);
        return globalViewManager;
    }

    private BackAppView rootView;
    private WindowManager.LayoutParams layoutParams;

    private String packageName;
    private String packageLabel;

    private boolean isOpenGlobal = false;

    // 是否显示
    public void setOpenGlobal(boolean openGlobal) {
        isOpenGlobal = openGlobal;
    }

    public boolean isOpenGlobal() {
        return isOpenGlobal;
    }

    public void setData(String packageName, String packageLabel) {
        this.packageLabel = packageLabel;
        this.packageName = packageName;
    }

    public void addGlobalView(Context context){
        AppMethodBeat.i(10443);
        // With the flag off nothing is created or updated, so setOpenGlobal(true) must come first.
        if (!isOpenGlobal) {
            AppMethodBeat.o(10443);
            return;
        }
        WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // The params are built only when none are kept. Not focusable keeps key input with the app
        // below, not touch-modal lets touches outside the button reach windows behind, and no
        // layout limits lets it extend past the screen edges.
        if (layoutParams == null) {
            // 设置LayoutParam
            layoutParams = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);
            layoutParams.gravity = Gravity.START | Gravity.TOP;
            layoutParams.x = 0;
            // START|TOP makes x and y offsets from the top-left corner. For example, a 1920px
            // screen and a dp_300 of 600px give y = 1320.
            layoutParams.y = XHScreenUtil.getScreenHeight() -
                    context.getResources().getDimensionPixelOffset(R.dimen.dp_300);
        }

        // A view already in the window only gets its text refreshed and is not added a second
        // time.
        if (rootView == null) {

            rootView = new BackAppView(context);
            rootView.setData(packageName, packageLabel);
            windowManager.addView(rootView,layoutParams);
        } else {
            rootView.setData(packageName, packageLabel);
        }
        AppMethodBeat.o(10443);
    }

    public void removeGlobalView(Context context){
        AppMethodBeat.i(10444);
        if (rootView != null) {
            // Keeps the params the view now holds, so the next addGlobalView skips rebuilding the
            // defaults.
            layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
            WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(rootView);
            rootView = null;
        }
        AppMethodBeat.o(10444);
    }

    public void clearGlobalView(Context context){
        AppMethodBeat.i(10445);
        isOpenGlobal = false;
        if (rootView != null) {
            layoutParams = (WindowManager.LayoutParams) rootView.getLayoutParams();
            WindowManager windowManager = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeView(rootView);
            rootView = null;
        }
        // Dropping the params makes the next add rebuild the default position.
        layoutParams = null;
        AppMethodBeat.o(10445);
    }

}
