// Stand-in for the tablet platform's (zalnerex) parental-control request: who asks, for which app.
package com.zalnerex.service.control;

import android.content.Context;

public class ControlReq {

    private final Context context;
    private final String packageName;

    public ControlReq(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }
}
