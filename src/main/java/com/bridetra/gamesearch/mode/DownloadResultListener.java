/*
 * Callbacks for the outcome of a download request: one each for a new, a restarted and a resumed
 * download, each with a success flag and an Integer error code, plus progress updates.
 */
package com.bridetra.gamesearch.mode;

/**
 * Hears how a download request it made turned out.
 */
public interface DownloadResultListener {
    void onRestartDownloadResult(String url, String installPath, boolean result, Integer errorCode);

    void onResumeDownloadResult(String url, boolean result, Integer errorCode);

    void onDownloadResult(String url, boolean result, long downloadId, String packageName,
            Integer errorCode);

    void onProgressUpdate(int progress, int taskSize, int state, String pkgName);
}
