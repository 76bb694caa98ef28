// Stand-in for the xhcore whole-link (tracing) environment values.
package com.xh.xhcore.common.config;

public enum WholeLinkEnvironment {
    RELEASE, DEBUG, NONE
}
