// Stand-in for the xhcore APM (Matrix performance monitor) settings; only kept, nothing monitors here.
package com.xh.xhcore.common.matrix;

public class APMConfig {

    private boolean enable;
    private String splashActivities;

    public APMConfig setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public APMConfig setSplashActivities(String splashActivities) {
        this.splashActivities = splashActivities;
        return this;
    }
}
