/*
 * Fans each received broadcast out to its listeners, passing the whole intent so that each
 * listener reads the count extra itself.
 */
package com.bridetra.gamesearch.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the download count broadcasts to its listeners.
 */
public class DownLoadPopNumReceiver extends BroadcastReceiver {

    public interface DownloadCountListener {
        void onDownloadPopNumChanged(Intent intent);
    }

    /**
     * Public and copy-on-write, so owners add and remove listeners directly, even while a
     * broadcast is being handled.
     */
    public final List<DownloadCountListener> listeners =
            new CopyOnWriteArrayList<DownloadCountListener>();

    @Override
    public void onReceive(Context context, Intent intent) {
        for (DownloadCountListener listener : listeners) {
            listener.onDownloadPopNumChanged(intent);
        }
    }
}
