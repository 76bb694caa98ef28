// Stand-in for the tablet platform's (zalnerex) service callback types.
package com.zalnerex.service;

public class ServiceCallback {

    /** Box-cluster status callback; the app only passes null. */
    public interface ServerClusterCheck {
    }
}
