// Stand-in for the tablet platform's (zalnerex) real-time parental control: keeps the app's exit listener, forbids nothing.
package com.zalnerex.service.control;

import android.app.Activity;
import android.content.Context;

public class ControlRealTimeManager {

    private static final ControlRealTimeManager INSTANCE = new ControlRealTimeManager();

    private Context context;
    private ControlRealTimeCallBack controlCallBack;

    public static ControlRealTimeManager get() {
        return INSTANCE;
    }

    public ControlRealTimeManager init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void setControlCallBack(ControlRealTimeCallBack callBack) {
        this.controlCallBack = callBack;
    }

    /** The listener the platform calls when use becomes forbidden (never, here). */
    public ControlRealTimeCallBack getControlCallBack() {
        return controlCallBack;
    }

    /**
     * True when the app is under control and the dialog was shown (its callback then decides).
     * Nothing is forbidden here, so always false and the callback is not called.
     */
    public boolean checkControl(ControlReq req, int type, ControlDialog.ControlCallBack callBack) {
        return false;
    }

    public interface ControlRealTimeCallBack {
        void onExit(Activity activity, TimeControl timeControl);
    }

    /** Marker for activities the real-time check skips (the splash). */
    public interface SkipCheckControl {
    }
}
