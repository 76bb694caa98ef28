// Stand-in for the xhcore Tinker (hot patch) settings; only kept, nothing patches here.
package com.xh.xhcore.common.config;

public class TinkerConfig {

    private boolean tinkerEnable;
    private boolean patchRestartOnScreenOff;
    private boolean patchRollbackOnScreenOff;

    public TinkerConfig setTinkerEnable(boolean tinkerEnable) {
        this.tinkerEnable = tinkerEnable;
        return this;
    }

    public TinkerConfig setPatchRestartOnScreenOff(boolean patchRestartOnScreenOff) {
        this.patchRestartOnScreenOff = patchRestartOnScreenOff;
        return this;
    }

    public TinkerConfig setPatchRollbackOnScreenOff(boolean patchRollbackOnScreenOff) {
        this.patchRollbackOnScreenOff = patchRollbackOnScreenOff;
        return this;
    }
}
