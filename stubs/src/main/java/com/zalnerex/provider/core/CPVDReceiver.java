// Stand-in for the tablet platform's (zalnerex) CPVD broadcast receiver: data-cleared and launcher-logout.
package com.zalnerex.provider.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered at runtime by {@link CPVDManager#init}. The platform sends {@link #ACTION_APP_DATA_CLEARED}
 * with the cleared app's package in {@link #EXTRA_PACKAGE_NAME} (only this app's package counts), and
 * {@link #ACTION_LAUNCHER_LOGOUT} when the launcher's user signs out.
 */
public class CPVDReceiver extends BroadcastReceiver {

    public static final String ACTION_APP_DATA_CLEARED = "com.zalnerex.action.APP_DATA_CLEARED";
    public static final String ACTION_LAUNCHER_LOGOUT = "com.zalnerex.action.LAUNCHER_LOGOUT";
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    private static BroadcastCallback callback;

    private final String packageName;

    public CPVDReceiver(String packageName) {
        this.packageName = packageName;
    }

    static void setCallback(BroadcastCallback broadcastCallback) {
        callback = broadcastCallback;
    }

    public static void removeCallback() {
        callback = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastCallback current = callback;
        if (current == null || intent == null) {
            return;
        }
        if (ACTION_APP_DATA_CLEARED.equals(intent.getAction())) {
            if (packageName != null && packageName.equals(intent.getStringExtra(EXTRA_PACKAGE_NAME))) {
                current.onAppDataCleared();
            }
        } else if (ACTION_LAUNCHER_LOGOUT.equals(intent.getAction())) {
            current.onLauncherLogout();
        }
    }

    public abstract static class BroadcastCallback {
        public void onAppDataCleared() {
        }

        public void onLauncherLogout() {
        }
    }
}
