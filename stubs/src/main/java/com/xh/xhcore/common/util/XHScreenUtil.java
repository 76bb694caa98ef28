// Stand-in for the xhcore screen helper: screen size in pixels from the app's display metrics.
package com.xh.xhcore.common.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.xh.xhcore.common.base.XhBaseApplication;

public class XHScreenUtil {

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        Resources res = XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
        return res.getDisplayMetrics();
    }
}
