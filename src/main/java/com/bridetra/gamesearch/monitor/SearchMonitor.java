package com.bridetra.gamesearch.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;

import com.bridetra.gamesearch.tools.NetworkUtils;

/**
 * Watches the network while the search page is shown (between resume and pause) and tells its
 * callback each time the device comes online.
 */
public class SearchMonitor extends BroadcastReceiver {
    private final FragmentActivity activity;
    private final MonitorCallback callback;

    public SearchMonitor(FragmentActivity activity, MonitorCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void resume() {
        // Registering hands over the current sticky connectivity state at once, which onReceive
        // skips.
        activity.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Throws IllegalArgumentException unless resume registered this receiver first, so call only
     * after resume.
     */
    public void pause() {
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The sticky state handed over on registering is no change.
        if (!isInitialStickyBroadcast() && NetworkUtils.isNetworkAvailable(context)) {
            callback.onNetworkAvailable();
        }
    }
}
