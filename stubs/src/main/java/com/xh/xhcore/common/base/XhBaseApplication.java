// Stand-in for the xhcore base Application: fills the statics the app reads and asks the subclass for its config.
package com.xh.xhcore.common.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.config.BaseXHAppConfig;
import com.zalnerex.provider.core.db.CPVDUserData;

public abstract class XhBaseApplication extends Application {

    public static Context mContext;
    public static Handler mMainHandler;
    public static String sPackageName;
    public static String sVersionName;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mContext = this;
        mMainHandler = new Handler(Looper.getMainLooper());
        sPackageName = getPackageName();
        try {
            sVersionName = getPackageManager().getPackageInfo(sPackageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            sVersionName = "";
        }
    }

    /** The platform user's type (see CPVDUserData); 0 when nobody is signed in. */
    public static int getUserType() {
        CPVDUserData user = CPVDUserData.getUser(mContext);
        return user == null ? 0 : user.getUserType();
    }

    /** Recovery after the process was killed for memory: nothing to restore in this stand-in. */
    public void initMemoryKilled() {
    }

    public abstract BaseXHAppConfig getAppConfig();

    public abstract String getC();

    public abstract String getS();

    public abstract String getM();

    public abstract void initRootUrlMap();
}
