// Stand-in for the tablet platform's (zalnerex) parental-control server: answers, on the main looper, that nothing is forbidden.
package com.zalnerex.service.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xh.xhcore.common.http.XHRequestCallBack;

public class ControlServer {

    private static final ControlServer INSTANCE = new ControlServer();

    public static ControlServer getInstance() {
        return INSTANCE;
    }

    public void reqControlData(Context context, int schoolId, long userId,
                               final XHRequestCallBack.HttpCallBack<ForbidTime> callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.success(new ForbidTime());
            }
        });
    }
}
