package com.bridetra.gamesearch.app;

import android.content.Context;

import com.bridetra.gamesearch.mode.DownloadAppMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app last saw of the device's packages, and the games that have an update.
 */
public class AppCache {

    /** The installed packages and their version codes, as the status monitor last saw them. */
    public static class InstalledApps {
        /**
         * Null until the first replace and after clear. While it is null, remove returns false.
         */
        private static Map<String, Integer> versions;

        /** Keeps the new list and gives back the one before, or null on the first call. */
        public static synchronized Map<String, Integer> replace(Map<String, Integer> installed) {
            Map<String, Integer> before = versions;
            // Copies the map, so later changes to the caller's map do not reach it. A null map
            // throws.
            versions = new HashMap<String, Integer>(installed);
            return before;
        }

        public static synchronized boolean remove(Context context, String packageName) {
            // True only when the package was in the last seen list.
            return versions != null && versions.remove(packageName) != null;
        }

        static synchronized void clear() {
            versions = null;
        }
    }

    /** The installed games for which the server has a newer version. */
    public static class UpdatableApps {
        /**
         * LinkedHashMap keeps the order of the update list. A repeated package keeps its first
         * place but holds the later app.
         */
        private static final Map<String, DownloadAppMode> apps =
                new LinkedHashMap<String, DownloadAppMode>();

        static synchronized void set(List<DownloadAppMode> updates) {
            apps.clear();
            for (DownloadAppMode app : updates) {
                apps.put(app.packageName, app);
            }
        }

        public static synchronized List<DownloadAppMode> list() {
            // Returns a copy, so callers can walk it without holding the lock or seeing later
            // changes.
            return new ArrayList<DownloadAppMode>(apps.values());
        }

        static synchronized DownloadAppMode get(String packageName) {
            return apps.get(packageName);
        }

        public static synchronized boolean remove(Context context, String packageName) {
            return apps.remove(packageName) != null;
        }

        static synchronized void clear() {
            apps.clear();
        }
    }
}
