// Stand-in for the tablet platform's (zalnerex) CPVD manager: registers CPVDReceiver at runtime.
package com.zalnerex.provider.core;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public class CPVDManager {

    public static CPVDReceiver cpvdReceiver;

    public static void init(Context context, String packageName) {
        cpvdReceiver = new CPVDReceiver(packageName);
        IntentFilter filter = new IntentFilter();
        filter.addAction(CPVDReceiver.ACTION_APP_DATA_CLEARED);
        filter.addAction(CPVDReceiver.ACTION_LAUNCHER_LOGOUT);
        // The platform is another app, so on Android 13+ the receiver must be exported.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(cpvdReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(cpvdReceiver, filter);
        }
    }

    public static void setCallback(CPVDReceiver.BroadcastCallback callback) {
        CPVDReceiver.setCallback(callback);
    }

    public static void unRegisterCPVD(Context context) {
        context.unregisterReceiver(cpvdReceiver);
        CPVDReceiver.removeCallback();
    }
}
