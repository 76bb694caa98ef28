// Stand-in for Tencent Matrix's AppMethodBeat: the method-trace markers do nothing here.
package com.tencent.matrix.trace.core;

import android.app.Activity;

public class AppMethodBeat {

    /**
     * Empty here, unlike Tencent Matrix, where i records the method's entry and time in its trace
     * buffer and o records the exit.
     */
    public static void i(int methodId) {
    }

    public static void o(int methodId) {
    }

    public static void at(Activity activity, boolean isFocus) {
    }
}
