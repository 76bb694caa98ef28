// Stand-in for the xhcore app configuration the application supplies (server map, ids, feature settings).
package com.xh.xhcore.common.config;

import com.xh.xhcore.common.matrix.APMConfig;

import java.util.Map;

public abstract class BaseXHAppConfig {

    public abstract TinkerConfig getTinkerConfig();

    public abstract APMConfig getAPMConfig();

    public abstract WholeLinkEnvironment getWholeLinkEnvironment();

    /** Server type -> base URL. */
    public abstract Map<String, String> getMicroServerDefaultMap();

    public abstract DensityConfigBuilder getDensityConfigBuilder();

    public abstract boolean enableExtendDNS();

    public abstract String getAppId();

    public abstract String getBuildTimeMillisFormatted();

    public abstract boolean isAppBuildTypeDebug();
}
