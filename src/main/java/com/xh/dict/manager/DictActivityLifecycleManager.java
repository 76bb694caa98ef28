/*
 * Activity lifecycle callbacks, held as one lazily created instance, that run a file-permission
 * check each time an activity starts and call DensityUtil.setDefault each time one resumes. The
 * init flag is the only shared state: the permission callback sets it once it has done the speech
 * and SPlayer setup, and setInit lets other code preset or reset it. The remaining callbacks do
 * nothing.
 */
package com.xh.dict.manager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alex.voice.SPlayer;
import com.xh.common.util.PermissionHeleper;
import com.xh.component.base.baseview.BaseActivity;
import com.xh.component.base.manager.FileManager;
import com.xh.dict.module.DictApplication;
import com.xh.xhcore.common.util.DensityUtil;
import com.xh.xhcore.common.util.XhPermissionUtil;

public class DictActivityLifecycleManager implements Application.ActivityLifecycleCallbacks {
    public static DictActivityLifecycleManager sInstance;
    private boolean init=false;

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        this.init = init;
    }

    private DictActivityLifecycleManager() {
    }

    private void checkFilePermission(Activity activity) {
        //判断权限是否已经授予
        boolean hasPermission = XhPermissionUtil.hasPermissions(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // 权限监测工具类
        PermissionHeleper.checkFilePermission(activity, () -> {
            // hasPermission was read before PermissionHeleper ran, so this block sees the state
            // from before the check. It sets up speech synthesis and the SPlayer cache only when
            // the permission was absent at that earlier read and init is still false. Setting init
            // first keeps later activity starts from repeating the setup.
            if (!hasPermission&&!init) {
                init=true;
                SpeechSynthesizerManager.initSpeech(DictApplication.getApplication());
                SPlayer.init(DictApplication.getApplication());
                SPlayer.instance().useWakeMode(false).useWifiLock(false)
                        .setUseCache(true).setCacheDirPath(FileManager.getDictVoicePath());
            }
            // This runs in the helper's callback whether or not the setup above ran, so every
            // BaseActivity continues its file-dependent work from here.
            if(activity instanceof BaseActivity)
                ((BaseActivity) activity).workAfterFilePermission();
        });
    }

    /**
     * Creates the instance on the first call, checking for null a second time inside the class
     * lock.
     */
    public static DictActivityLifecycleManager getInstance() {
        if (sInstance == null) {
            synchronized (DictActivityLifecycleManager.class) {
                if (sInstance == null) {
                    sInstance = new DictActivityLifecycleManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        checkFilePermission(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, not only the first, so it is reapplied after each return to an
        // activity.
        DensityUtil.setDefault(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

}
