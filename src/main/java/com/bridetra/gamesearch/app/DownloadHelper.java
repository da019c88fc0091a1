package com.bridetra.gamesearch.app;

import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.DownloadResultListener;
import com.bridetra.gamesearch.mode.DownloadTask;
import com.bridetra.gamesearch.mode.PackageMode;

/**
 * The downloads of AppManager for the screens that describe them with a DownloadTask.
 */
public class DownloadHelper {

    /** Hears of every package change, like AppManager.PackageListener. */
    public interface DownloadListener extends AppManager.PackageListener {
    }

    /** Queues the download and tells the callback its id. */
    public static void startDownload(DownloadTask task, DownloadResultListener callback) {
        DownloadAppMode app = task.toAppMode();
        // -1 replaces no download by id, but an existing download of the same package is still
        // cancelled.
        long downloadId = AppManager.addDownload(-1L, app, null);
        // Reported as a success straight away. How the fetch goes is told later through the
        // package listeners.
        callback.onDownloadResult(app.downloadUrl, true, downloadId, app.packageName, null);
    }

    public static boolean pauseDownload(long downloadId) {
        return AppManager.pauseDownload(downloadId);
    }

    /**
     * The server sends whole packages, never patches, so there is nothing to merge: the
     * downloaded package is handed to the installer.
     */
    public static void mergePackage(PackageMode mode, boolean install) {
        if (install) {
            // The application serves as context here, which works because installPackage adds
            // NEW_TASK.
            AppManager.installPackage(GameTingApplication.getInstance(), mode.downloadDest);
        }
    }

    public static void registerListener(DownloadListener listener) {
        AppManager.addPackageListener(listener);
    }

    public static void unregisterListener(DownloadListener listener) {
        AppManager.removePackageListener(listener);
    }
}
