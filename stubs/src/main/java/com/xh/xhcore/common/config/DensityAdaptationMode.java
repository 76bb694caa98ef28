// Stand-in for the xhcore density adaptation modes (only the one the app names).
package com.xh.xhcore.common.config;

public enum DensityAdaptationMode {
    ADAPTATION_MODE_WIDTH
}
