package com.bridetra.gamesearch.app;

import android.content.Context;

/**
 * The number on the download manager's badge.
 */
public class AppCountManager {
    private static final AppCountManager INSTANCE = new AppCountManager();

    public static AppCountManager getInstance() {
        return INSTANCE;
    }

    /** Unfinished or uninstalled downloads, and games with an update. */
    public int getPopCount(Context context) {
        // Every download that is not INSTALLED counts, paused, failed and downloaded ones
        // included, and so does each updatable game.
        return AppManager.getOpenDownloadCount() + AppCache.UpdatableApps.list().size();
    }
}
