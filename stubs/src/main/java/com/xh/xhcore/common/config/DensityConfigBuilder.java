// Stand-in for the xhcore screen-density adaptation settings; only kept (see DensityUtil.setDefault).
package com.xh.xhcore.common.config;

public class DensityConfigBuilder {

    private DensityAdaptationMode densityAdaptationMode;
    private boolean isForbidFontSizeChangeBySystem;
    private float customDensity;

    public DensityConfigBuilder setDensityAdaptationMode(DensityAdaptationMode densityAdaptationMode) {
        this.densityAdaptationMode = densityAdaptationMode;
        return this;
    }

    public DensityConfigBuilder setIsForbidFontSizeChangeBySystem(boolean isForbidFontSizeChangeBySystem) {
        this.isForbidFontSizeChangeBySystem = isForbidFontSizeChangeBySystem;
        return this;
    }

    public DensityConfigBuilder setCustomDensity(float customDensity) {
        this.customDensity = customDensity;
        return this;
    }
}
