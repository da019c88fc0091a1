/*
 * Reports each pause and resume to Baidu StatService, and each start and stop to the NetworkBench
 * state monitor, each after the matching superclass call. The download methods run the matching
 * AppManager action and hand its result to the given DownloadResultListener. isStorageReady and
 * startGame show a toast when external storage is not mounted or a game cannot be launched.
 */
package com.bridetra.gamesearch.ui;

import android.app.Activity;
import android.os.Environment;

import com.baidu.mobstat.StatService;
import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.app.DownloadHelper;
import com.bridetra.gamesearch.mode.DownloadResultListener;
import com.bridetra.gamesearch.mode.PackageMode;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * The base of the plain activities: the statistics and performance-agent hooks of
 * BaseFragmentActivity, and the download actions of the game lists.
 */
@NBSInstrumented
public class BaseActivity extends Activity {

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause is reported here so that it pairs with the onResume report below.
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        NBSApplicationStateMonitor.getInstance().activityStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();
        NBSApplicationStateMonitor.getInstance().activityStopped();
    }

    /** Whether downloads can be saved; says so when they cannot. */
    public boolean isStorageReady() {
        // Only the MEDIA_MOUNTED state counts as ready, so read-only, removed or unmounted storage
        // all give false.
        boolean ready = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (!ready) {
            ToastUtils.showToast(this, getString(R.string.storage_not_ready));
        }
        return ready;
    }

    public void resumeDownload(int position, PackageMode mode, DownloadResultListener listener) {
        // The result of AppManager.resumeDownload goes straight to the listener with the package's
        // download URL, and the third argument is null.
        listener.onResumeDownloadResult(mode.downloadUrl,
                AppManager.resumeDownload(mode.downloadId, null), null);
    }

    public void restartDownload(int position, PackageMode mode, DownloadResultListener listener) {
        listener.onRestartDownloadResult(mode.downloadUrl, mode.downloadDest,
                AppManager.restartDownload(mode.downloadId), null);
    }

    /** Nothing is ever merged (see DownloadHelper.mergePackage): the package is installed. */
    public void retryMerge(PackageMode mode, DownloadResultListener listener) {
        // mergePackage is called with true, and the listener is then told true whatever
        // mergePackage did.
        DownloadHelper.mergePackage(mode, true);
        listener.onRestartDownloadResult(mode.downloadUrl, mode.downloadDest, true, null);
    }

    public void installPackage(String packageName, long downloadId, String downloadDest) {
        AppManager.installPackage(this, downloadDest);
    }

    public void startGame(String packageName, String gameName, String gameId) {
        // A false result from launchGame becomes a toast that names the game.
        if (!AppManager.launchGame(this, packageName)) {
            ToastUtils.showToast(this, getString(R.string.game_cannot_start, gameName));
        }
    }
}
