/*
 * Calls AppManager.runNextDownload in a loop on its own thread until shutdown or an interrupt ends
 * it.
 */
package com.bridetra.gamesearch.speeddownload;

import android.content.Context;

import com.bridetra.gamesearch.app.AppManager;

/**
 * The thread that fetches the queued downloads, one after another, until shutdown.
 */
public class DownloadServer extends Thread {
    private volatile boolean running = true;

    public DownloadServer(Context context, String name) {
        super(name);
    }

    @Override
    public void run() {
        while (running) {
            try {
                AppManager.runNextDownload();
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public void shutdown() {
        running = false;
        // If runNextDownload blocks and answers the interrupt with InterruptedException, run
        // returns at once. Otherwise the cleared flag stops the loop after the current call.
        interrupt();
    }
}
