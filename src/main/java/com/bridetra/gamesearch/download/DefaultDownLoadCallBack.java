/*
 * Turns the outcome of a new, restarted or resumed download into a toast on the given activity,
 * either "started" or "failed" depending on the result flag. The url, ids, package name and error
 * code are ignored, and progress updates show nothing.
 */
package com.bridetra.gamesearch.download;

import android.app.Activity;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.mode.DownloadResultListener;
import com.bridetra.gamesearch.ui.ToastUtils;

/**
 * Tells the user on its activity how a download request turned out.
 */
public class DefaultDownLoadCallBack implements DownloadResultListener {
    /**
     * Held for the listener's whole life; it supplies both the toast's context and the string
     * lookup.
     */
    private final Activity activity;

    public DefaultDownLoadCallBack(Activity activity) {
        this.activity = activity;
    }

    /**
     * true picks download_started and false picks download_failed, so all three outcome callbacks
     * share the same two messages.
     */
    private void showResult(boolean result) {
        ToastUtils.show(activity, activity.getString(
                result ? R.string.download_started : R.string.download_failed));
    }

    @Override
    public void onDownloadResult(String url, boolean result, long downloadId, String packageName,
            Integer errorCode) {
        showResult(result);
    }

    @Override
    public void onRestartDownloadResult(String url, String installPath, boolean result,
            Integer errorCode) {
        showResult(result);
    }

    @Override
    public void onResumeDownloadResult(String url, boolean result, Integer errorCode) {
        showResult(result);
    }

    /**
     * Left empty: progress shows no toast.
     */
    @Override
    public void onProgressUpdate(int progress, int taskSize, int state, String pkgName) {
    }
}
