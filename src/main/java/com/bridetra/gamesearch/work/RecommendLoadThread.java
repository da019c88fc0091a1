package com.bridetra.gamesearch.work;

import android.app.Activity;

import com.bridetra.gamesearch.app.RecommendDataManager;

/**
 * Loads the recommended games in the background (RecommendDataManager tells its listeners).
 */
public class RecommendLoadThread extends Thread {

    public RecommendLoadThread(Activity activity) {
        // The name identifies this thread in thread dumps and stack traces.
        super("RecommendLoadThread");
    }

    @Override
    public void run() {
        RecommendDataManager.load();
    }
}
