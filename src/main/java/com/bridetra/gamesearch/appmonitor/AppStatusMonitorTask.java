package com.bridetra.gamesearch.appmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.bridetra.gamesearch.app.AppCache;
import com.bridetra.gamesearch.app.AppCountManager;
import com.bridetra.gamesearch.app.AppManager;
import com.bridetra.gamesearch.response.BaseResponse;
import com.bridetra.gamesearch.tools.GameGuideApi;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

/**
 * Compares the installed packages with AppCache on each run. Changes go to the download engine
 * and start a check for updates. The download count is broadcast on each run, so a header made
 * after the count last changed shows it too.
 */
public class AppStatusMonitorTask extends TimerTask {
    public static final String ACTION_APPS_CHANGED =
            "bridetra.gamesearch.intent.action.APPS_CHANGED";
    public static final String ACTION_UPDATABLELIST_INITIALIZED =
            "bridetra.gamesearch.intent.action.UPDATABLELIST_INITIALIZED";

    private static AppStatusMonitorTask instance;

    private final Context context;

    /** A task that can be scheduled: a TimerTask runs on one timer only, so each call makes one. */
    public static synchronized AppStatusMonitorTask getInstance(Context context) {
        if (instance != null) {
            // Cancelling the previous task stops its future runs, so only the newest task keeps
            // polling.
            instance.cancel();
        }
        instance = new AppStatusMonitorTask(context);
        return instance;
    }

    private AppStatusMonitorTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Map<String, Integer> installed = new HashMap<String, Integer>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            installed.put(info.packageName, info.versionCode);
        }
        // A null previous map makes every installed package count as changed.
        Map<String, Integer> before = AppCache.InstalledApps.replace(installed);
        if (before == null || !before.equals(installed)) {
            // Old and new names are joined, then packages with the same version in both are
            // dropped. Before {a:1, b:2, d:1} and now {a:1, b:3, c:1} gives {b, c, d}.
            Set<String> changed = new HashSet<String>(installed.keySet());
            changed.addAll(before == null ? installed.keySet() : before.keySet());
            for (Map.Entry<String, Integer> entry : installed.entrySet()) {
                if (before != null && entry.getValue().equals(before.get(entry.getKey()))) {
                    changed.remove(entry.getKey());
                }
            }
            AppManager.onPackagesChanged(changed);
            // Updates are checked only when something changed. A success broadcasts the count
            // again with the new updatable list counted.
            AppManager.checkUpdates(installed, new GameGuideApi.VideoListCallback() {
                @Override
                public void onSuccess(BaseResponse response) {
                    broadcast(ACTION_UPDATABLELIST_INITIALIZED,
                            AppCountManager.getInstance().getPopCount(context));
                }
            });
        }
        // Sent on every run, whether or not anything changed.
        broadcast(ACTION_APPS_CHANGED, AppCountManager.getInstance().getPopCount(context));
    }

    private void broadcast(String action, int count) {
        // The count goes as a String extra, not an int.
        context.sendBroadcast(new Intent(action).putExtra("arg_number", String.valueOf(count)));
    }
}
