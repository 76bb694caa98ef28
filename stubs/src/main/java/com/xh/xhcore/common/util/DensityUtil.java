// Stand-in for the xhcore density helper: sp -> px from the app's display metrics; the density adaptation itself is not reproduced.
package com.xh.xhcore.common.util;

import android.app.Activity;
import android.content.res.Resources;

import com.xh.xhcore.common.base.XhBaseApplication;

public class DensityUtil {

    /** Re-applies the app's density adaptation to the activity; the stand-in keeps the system density, so nothing changes. */
    public static void setDefault(Activity activity) {
    }

    public static int sp2px(float spValue) {
        Resources res = XhBaseApplication.mContext != null ? XhBaseApplication.mContext.getResources() : Resources.getSystem();
        return (int) (spValue * res.getDisplayMetrics().scaledDensity + 0.5f);
    }
}
