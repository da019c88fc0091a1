/*
 * Keeps every download and its progress in one process-wide table and feeds them through a
 * blocking queue to a single worker that calls runNextDownload. It reports package states built
 * from that table and the PackageManager. Control methods (add, start, pause, restart, cancel)
 * take the class lock, change a Download's status, and then enqueue or notify. The worker reads
 * the same status field while copying bytes, so a pause or cancel takes effect at the next buffer.
 * Each change becomes a PackageMode snapshot posted to the main looper for the listeners. init
 * must run first, since addDownload, launchGame and the installed-version lookups use the stored
 * context.
 */
package com.bridetra.gamesearch.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bridetra.gamesearch.mode.DownloadAppMode;
import com.bridetra.gamesearch.mode.DownloadInfo;
import com.bridetra.gamesearch.mode.PackageKey;
import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.response.UpdateResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The download and package engine. Downloads are queued here and fetched over HTTP into the app's
 * download folder by the DownloadServer thread, one at a time; a paused download goes on from
 * where it stopped. Package states combine the downloads with the PackageManager's installed
 * versions. Listeners hear of every change on the main thread.
 */
public class AppManager {

    /**
     * Receives, on the main thread, a snapshot of one package's state whenever a download or
     * install state changes.
     */
    public interface PackageListener {
        void onPackageChanged(PackageMode packageMode);
    }

    /** One download and its progress; its status uses the PackageMode numbers. */
    private static class Download {
        final long id;
        final DownloadAppMode app;
        final File file;
        /**
         * status, currentSize and totalSize are volatile because the worker writes and reads them
         * outside the lock while other threads change or copy them; fetch's copy loop polls status
         * to notice a pause or cancel.
         */
        volatile int status;
        volatile long currentSize;
        volatile long totalSize;
        /**
         * Failure text reported with a FAILED state; enqueue clears it.
         */
        String reason;
        /**
         * Marks a download already removed from the table, so that finish, not cancelDownload,
         * deletes a file the worker is still writing.
         */
        boolean cancelled;

        Download(long id, DownloadAppMode app, File file) {
            this.id = id;
            this.app = app;
            this.file = file;
            // Starts from the size the app record announces; fetch replaces it with the size the
            // server reports.
            totalSize = app.fileSize;
        }
    }

    private static Context context;
    /**
     * Insertion-ordered, so getDownloads lists oldest first and modeOf(PackageKey) meets later
     * downloads after earlier ones; guarded by the class lock.
     */
    private static final Map<Long, Download> downloads = new LinkedHashMap<Long, Download>();
    /**
     * Not final because init replaces it, which is why runNextDownload reads it under the lock.
     */
    private static BlockingQueue<Download> queue = new LinkedBlockingQueue<Download>();
    /**
     * Copy-on-write so the main-thread loop in notifyChanged can iterate while listeners are added
     * or removed from any thread.
     */
    private static final List<PackageListener> listeners =
            new CopyOnWriteArrayList<PackageListener>();
    /**
     * Incremented only inside synchronized addDownload, so ids start at 1 and count up, distinct
     * from the -1 callers pass for no previous download.
     */
    private static long lastId;

    /** Starts the engine afresh for the application. */
    public static synchronized void init(Context appContext) {
        // Dropping the table and replacing the queue discards downloads of any earlier run; the
        // installed and updatable caches are emptied as well.
        context = appContext;
        downloads.clear();
        queue = new LinkedBlockingQueue<Download>();
        listeners.clear();
        AppCache.InstalledApps.clear();
        AppCache.UpdatableApps.clear();
    }

    public static void addPackageListener(PackageListener listener) {
        listeners.add(listener);
    }

    public static void removePackageListener(PackageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Queues a download of the app, in place of the download downloadId and of any other download
     * of the same package. Returns the new download's id.
     */
    public static synchronized long addDownload(long downloadId, DownloadAppMode app,
            DownloadInfo info) {
        // An id of -1 or one not in the table just returns false; then every other download of the
        // same package is cancelled, iterating over a copy because cancelDownload removes from the
        // table, so after this call only the new download remains for the package.
        cancelDownload(downloadId);
        for (Download old : new ArrayList<Download>(downloads.values())) {
            if (old.app.packageName.equals(app.packageName)) {
                cancelDownload(old.id);
            }
        }
        File folder = new File(context.getExternalFilesDir(null), "downloads");
        folder.mkdirs();
        // Without a savePath, package p at versionCode 12 is saved as downloads/p-12.apk.
        File file = app.savePath != null ? new File(app.savePath)
                : new File(folder, app.packageName + "-" + app.versionCode + ".apk");
        // A leftover file must go because fetch resumes from the file's current length and would
        // otherwise send it as the Range start.
        file.delete();
        Download download = new Download(++lastId, app, file);
        downloads.put(download.id, download);
        enqueue(download);
        return download.id;
    }

    /** Queues the download of an update for the installed package. */
    public static long updateApp(String packageName, String gameId, String updateUrl) {
        // An entry from the update check carries the real version data; without one, a bare record
        // is built from the package name, game id and URL alone.
        DownloadAppMode app = AppCache.UpdatableApps.get(packageName);
        if (app == null) {
            app = new DownloadAppMode(null, packageName, gameId, packageName, packageName, null, 0,
                    updateUrl, null, 0, null, -1L, null, null, null);
        }
        app.setUpdate(true);
        // -1 names no existing download, so only earlier downloads of the same package are
        // replaced.
        return addDownload(-1L, app, null);
    }

    /** Queues a download that is paused or failed, going on from where it stopped. */
    public static synchronized boolean startDownload(long downloadId, DownloadInfo info) {
        // Only paused or failed downloads qualify; the kept file's length becomes the Range start
        // in fetch, so a 3000-byte partial file resumes at byte 3000.
        Download download = downloads.get(downloadId);
        if (download == null || (download.status != PackageMode.STATUS_PAUSED
                && download.status != PackageMode.STATUS_FAILED)) {
            return false;
        }
        enqueue(download);
        return true;
    }

    /**
     * Resuming and starting a stopped download are the same operation here.
     */
    public static boolean resumeDownload(long downloadId, DownloadInfo info) {
        return startDownload(downloadId, info);
    }

    /** Starts a download that is not running again from its first byte. */
    public static synchronized boolean restartDownload(long downloadId) {
        // Pending and running downloads are refused; every other state starts over.
        Download download = downloads.get(downloadId);
        if (download == null || download.status == PackageMode.STATUS_PENDING
                || download.status == PackageMode.STATUS_RUNNING) {
            return false;
        }
        // With the file gone and progress zeroed, fetch sends no Range header and writes the
        // server's whole body to a new file.
        download.file.delete();
        download.currentSize = 0;
        enqueue(download);
        return true;
    }

    private static void enqueue(Download download) {
        // PENDING is set before queueing so the worker accepts the entry; runNextDownload skips
        // any entry no longer PENDING, which drops downloads paused or cancelled while waiting and
        // ignores a second queue entry for the same download.
        download.status = PackageMode.STATUS_PENDING;
        download.reason = null;
        queue.add(download);
        notifyChanged(download);
    }

    /** Stops a waiting or running download, which keeps its bytes for a later resume. */
    public static synchronized boolean pauseDownload(long downloadId) {
        // A pending download is left in the queue and skipped when taken; a running one stops at
        // fetch's next status check, and finish then keeps PAUSED instead of recording the short
        // read as a failure.
        Download download = downloads.get(downloadId);
        if (download == null || (download.status != PackageMode.STATUS_PENDING
                && download.status != PackageMode.STATUS_RUNNING)) {
            return false;
        }
        download.status = PackageMode.STATUS_PAUSED;
        notifyChanged(download);
        return true;
    }

    /** Stops and forgets a download and deletes its file. */
    public static synchronized boolean cancelDownload(long downloadId) {
        // Removing it first hides it from every query. A running download's file is still open in
        // the worker, so finish deletes it after seeing cancelled.
        Download download = downloads.remove(downloadId);
        if (download == null) {
            return false;
        }
        download.cancelled = true;
        if (download.status != PackageMode.STATUS_RUNNING) {
            download.file.delete();
        }
        // NONE stops fetch's loop and is the state the last notification reports.
        download.status = PackageMode.STATUS_NONE;
        notifyChanged(download);
        return true;
    }

    /** A download button's tap: pauses, resumes or installs by the state; false for the others. */
    public static boolean runAction(Context from, PackageMode mode) {
        // A null mode counts as NONE and returns false; INSTALLED, UPDATE and any other state also
        // return false, leaving them to the caller.
        switch (mode == null ? PackageMode.STATUS_NONE : mode.status) {
            case PackageMode.STATUS_PENDING:
            case PackageMode.STATUS_RUNNING:
                pauseDownload(mode.downloadId);
                return true;
            case PackageMode.STATUS_PAUSED:
            case PackageMode.STATUS_FAILED:
                resumeDownload(mode.downloadId, null);
                return true;
            case PackageMode.STATUS_DOWNLOADED:
                installPackage(from, mode.downloadDest);
                return true;
            default:
                return false;
        }
    }

    /** Hands the downloaded package file to the system installer. */
    public static void installPackage(Context from, String path) {
        // ACTION_VIEW with the package-archive MIME type opens the system installer; NEW_TASK lets
        // a non-activity context such as the application start it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)),
                "application/vnd.android.package-archive");
        from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Starts the installed game; false when it has nothing to launch. */
    public static boolean launchGame(Context from, String packageName) {
        // A package with no launchable activity gives a null intent, reported as false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        from.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** The states of these games' packages, each under its own key. */
    public static <K extends PackageKey> Map<K, PackageMode> queryPackageModes(List<K> keys) {
        // Keyed by the caller's keys, so equal keys in the list collapse into one entry.
        Map<K, PackageMode> modes = new HashMap<K, PackageMode>();
        for (K key : keys) {
            modes.put(key, modeOf(key));
        }
        return modes;
    }

    public static Map<PackageKey, PackageMode> queryPackageMode(PackageKey key) {
        Map<PackageKey, PackageMode> modes = new HashMap<PackageKey, PackageMode>();
        modes.put(key, modeOf(key));
        return modes;
    }

    /** The download of this version or a newer one, if any, else the installed version decides. */
    private static synchronized PackageMode modeOf(PackageKey key) {
        // Each matching download overwrites the mode, and with the table's insertion order the
        // newest match wins: a key of version 5 with downloads of versions 4 and 6 takes the
        // version-6 download's state.
        PackageMode mode = new PackageMode();
        for (Download download : downloads.values()) {
            if (download.app.packageName.equals(key.packageName)
                    && download.app.versionCode >= key.versionCode) {
                mode = modeOf(download);
            }
        }
        // Identity fields always come from the key, even when a download supplied them.
        mode.gameId = key.gameId;
        mode.packageName = key.packageName;
        PackageInfo info = installedInfo(key.packageName);
        if (info != null) {
            mode.installed = true;
            mode.localVersionName = info.versionName;
            mode.localVersionCode = info.versionCode;
            // Only a mode whose downloadId is negative, which no Download id is, gets its status
            // from the installed version: key version 7 over installed 5 gives UPDATE with the
            // key's version name, while installed 7 or higher gives INSTALLED.
            if (mode.downloadId < 0) {
                mode.status = key.versionCode > info.versionCode ? PackageMode.STATUS_UPDATE
                        : PackageMode.STATUS_INSTALLED;
                if (mode.status == PackageMode.STATUS_UPDATE) {
                    mode.updateInfo = key.versionName;
                }
            }
        }
        // A matched download's URL takes precedence over the key's.
        if (mode.downloadUrl == null) {
            mode.downloadUrl = key.downloadUrl;
        }
        return mode;
    }

    /**
     * Copies the fields at call time, so the snapshot stays fixed while the download progresses;
     * downloadDest repeats the file path for runAction's install.
     */
    private static PackageMode modeOf(Download download) {
        PackageMode mode = new PackageMode();
        mode.gameId = download.app.gameId;
        mode.gameName = download.app.gameName;
        mode.packageName = download.app.packageName;
        mode.status = download.status;
        mode.downloadId = download.id;
        mode.downloadUrl = download.app.downloadUrl;
        mode.currentSize = download.currentSize;
        mode.totalSize = download.totalSize;
        mode.savePath = download.file.getPath();
        mode.downloadDest = mode.savePath;
        mode.reason = download.reason;
        return mode;
    }

    /**
     * A package that is not installed comes back as null instead of an exception.
     */
    private static PackageInfo installedInfo(String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The states of all downloads, oldest first. */
    public static synchronized List<PackageMode> getDownloads() {
        List<PackageMode> modes = new ArrayList<PackageMode>();
        for (Download download : downloads.values()) {
            modes.add(modeOf(download));
        }
        return modes;
    }

    /** Downloads that are not yet finished and installed. */
    static synchronized int getOpenDownloadCount() {
        // Counts pending, running, paused, failed and downloaded alike, skipping only INSTALLED;
        // AppCountManager adds the updatable apps for the badge.
        int count = 0;
        for (Download download : downloads.values()) {
            if (download.status != PackageMode.STATUS_INSTALLED) {
                count++;
            }
        }
        return count;
    }

    /**
     * Told by the status monitor which packages were installed, removed or changed version: a
     * finished download of an installed version becomes installed, one whose package went away
     * downloaded again; updates that are installed leave the updatable list.
     */
    public static void onPackagesChanged(Set<String> packageNames) {
        // Changes are gathered under the lock and notified after it is released.
        List<Download> changed = new ArrayList<Download>();
        synchronized (AppManager.class) {
            for (Download download : downloads.values()) {
                if (!packageNames.contains(download.app.packageName)) {
                    continue;
                }
                // current means the installed version is at least the downloaded one. With a
                // downloaded version 8, installing 8 or 9 moves DOWNLOADED to INSTALLED, while
                // uninstalling or dropping to 7 moves INSTALLED back to DOWNLOADED so the file can
                // be installed again.
                PackageInfo info = installedInfo(download.app.packageName);
                boolean current = info != null && info.versionCode >= download.app.versionCode;
                if (download.status == PackageMode.STATUS_DOWNLOADED && current) {
                    download.status = PackageMode.STATUS_INSTALLED;
                    changed.add(download);
                } else if (download.status == PackageMode.STATUS_INSTALLED && !current) {
                    download.status = PackageMode.STATUS_DOWNLOADED;
                    changed.add(download);
                }
            }
        }
        // For each changed name, an update entry leaves the list once the package is gone or its
        // installed version reaches the update's version.
        for (String packageName : packageNames) {
            DownloadAppMode update = AppCache.UpdatableApps.get(packageName);
            PackageInfo info = installedInfo(packageName);
            if (update != null && (info == null || info.versionCode >= update.versionCode)) {
                AppCache.UpdatableApps.remove(context, packageName);
            }
        }
        for (Download download : changed) {
            notifyChanged(download);
        }
    }

    /**
     * Asks the server which of the installed packages have a newer version, keeps the answer as
     * the updatable apps, and tells the callback.
     */
    public static void checkUpdates(Map<String, Integer> installed,
            final GameGuideApi.VideoListCallback callback) {
        // The updatable list is replaced before the caller's callback runs, so a count read in its
        // onSuccess already includes it; errors pass through and leave the list as it was.
        GameGuideApi.getInstance().requestUpdates(installed, new GameGuideApi.VideoListCallback() {
            @Override
            public void onSuccess(BaseResponse response) {
                AppCache.UpdatableApps.set(((UpdateResponse) response).getApps());
                callback.onSuccess(response);
            }

            @Override
            public void onError(int taskType, int what, int status, String info) {
                callback.onError(taskType, what, status, info);
            }
        });
    }

    /** Waits for the next queued download and fetches it; run by the DownloadServer thread. */
    public static void runNextDownload() throws InterruptedException {
        // take blocks outside the lock, so control methods stay usable while the worker waits.
        BlockingQueue<Download> current;
        synchronized (AppManager.class) {
            current = queue;
        }
        Download download = current.take();
        synchronized (AppManager.class) {
            // The PENDING check and the move to RUNNING happen under one lock, so a pause cannot
            // slip in between them.
            if (download.status != PackageMode.STATUS_PENDING) {
                return;
            }
            download.status = PackageMode.STATUS_RUNNING;
        }
        notifyChanged(download);
        try {
            fetch(download);
        } catch (IOException e) {
            // A network error ends as FAILED with the exception's message, unless a pause or
            // cancel came first (see finish).
            finish(download, PackageMode.STATUS_FAILED, e.getMessage());
        }
    }

    private static void fetch(Download download) throws IOException {
        long have = download.file.length();
        HttpURLConnection connection =
                (HttpURLConnection) new URL(download.app.downloadUrl).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        if (have > 0) {
            connection.setRequestProperty("Range", "bytes=" + have + "-");
        }
        // 206 means the Range was honoured and bytes are appended. 200 means the whole file was
        // sent, so have drops to 0 and the file is overwritten. Any other code fails the download.
        int code = connection.getResponseCode();
        if (code == HttpURLConnection.HTTP_OK) {
            have = 0;
        } else if (code != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("HTTP " + code);
        }
        download.currentSize = have;
        // A partial reply's Content-Length is the remaining bytes: 3000 kept plus 7000 sent gives
        // a totalSize of 10000.
        download.totalSize = have + connection.getContentLength();
        InputStream in = connection.getInputStream();
        FileOutputStream out = new FileOutputStream(download.file, have > 0);
        byte[] buffer = new byte[8192];
        // -1 makes the first buffer always notify.
        long lastPercent = -1;
        try {
            // Status is checked before each read, so a pause or cancel stops the copy within one
            // buffer of at most 8192 bytes.
            for (int n; download.status == PackageMode.STATUS_RUNNING
                    && (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                download.currentSize += n;
                // Notifies only when the whole percent changes: for a total of 10000, a first read
                // of 8192 gives 81 and notifies, and the next 1808 give 100.
                long percent = download.currentSize * 100 / download.totalSize;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    notifyChanged(download);
                }
            }
        } finally {
            // Streams are closed even when a read throws; the IOException then reaches
            // runNextDownload.
            out.close();
            in.close();
            connection.disconnect();
        }
        // A loop stopped by pause or cancel also lands here as incomplete; finish keeps the paused
        // or cancelled state instead.
        boolean complete = download.currentSize == download.totalSize;
        finish(download, complete ? PackageMode.STATUS_DOWNLOADED : PackageMode.STATUS_FAILED,
                complete ? null : "incomplete");
    }

    /** Ends a run: a download that was paused or cancelled meanwhile keeps that state. */
    private static void finish(Download download, int status, String reason) {
        synchronized (AppManager.class) {
            // A cancelled download is already out of the table, so its file is deleted and no
            // further notification is sent.
            if (download.cancelled) {
                download.file.delete();
                return;
            }
            // A status other than RUNNING was set by pauseDownload meanwhile and wins over the
            // run's outcome.
            if (download.status != PackageMode.STATUS_RUNNING) {
                return;
            }
            download.status = status;
            download.reason = reason;
        }
        notifyChanged(download);
    }

    private static void notifyChanged(Download download) {
        // The snapshot is taken on the calling thread. Delivery is always posted to the main
        // looper, even from the main thread, so listeners run later rather than inside the caller.
        final PackageMode mode = modeOf(download);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (PackageListener listener : listeners) {
                    listener.onPackageChanged(mode);
                }
            }
        });
    }
}
