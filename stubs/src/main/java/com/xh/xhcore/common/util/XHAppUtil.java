// Stand-in for the xhcore app helper: version code/name from the PackageManager, and killing the app's processes.
package com.xh.xhcore.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.xh.xhcore.common.base.XhBaseApplication;

import java.util.List;

public class XHAppUtil {

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** Kills every other process of this app, then this one. */
    public static void killAllProcess() {
        Context ctx = XhBaseApplication.mContext;
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (p.uid == Process.myUid() && p.pid != Process.myPid()) {
                    Process.killProcess(p.pid);
                }
            }
        }
        Process.killProcess(Process.myPid());
    }

    private static PackageInfo packageInfo() {
        Context ctx = XhBaseApplication.mContext;
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
