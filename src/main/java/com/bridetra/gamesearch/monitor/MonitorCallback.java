package com.bridetra.gamesearch.monitor;

/**
 * Hears from a SearchMonitor that the device is online again.
 */
public interface MonitorCallback {
    /**
     * Runs on the main thread, once per connectivity broadcast while online.
     */
    void onNetworkAvailable();
}
