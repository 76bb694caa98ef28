// Stand-in for the xh common permission helper (name spelled as the callers spell it): storage permission gate.
// Granted: the callback runs at once. Otherwise READ/WRITE_EXTERNAL_STORAGE is requested and the callback runs
// when the answer comes back, whatever it is.
package com.xh.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class PermissionHeleper {

    private static final String[] FILE_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private static final String TAG = "PermissionHeleper";

    public interface PermissionCallback {
        void onPermissionResult();
    }

    public static void checkFilePermission(Activity activity, PermissionCallback callback) {
        boolean granted = true;
        for (String perm : FILE_PERMISSIONS) {
            granted &= ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            callback.onPermissionResult();
            return;
        }
        if (!(activity instanceof FragmentActivity)) {
            // No way to hear the answer without a fragment host: only ask.
            ActivityCompat.requestPermissions(activity, FILE_PERMISSIONS, 1);
            return;
        }
        FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
        Fragment waiting = fm.findFragmentByTag(TAG);
        if (waiting instanceof RequestFragment) {
            ((RequestFragment) waiting).callback = callback; // a request is already waiting for its answer
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        fragment.requestPermissions(FILE_PERMISSIONS, 1);
    }

    /** Headless fragment that receives the permission answer. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            FragmentManager fm = getFragmentManager();
            if (fm != null) {
                fm.beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                callback.onPermissionResult();
            }
        }
    }
}
