/*
 * Adapts AppManager for callers that use PackageQuery. Queries pass straight through, and each
 * PackageListener is wrapped in an AppManager listener that passes on the snapshot's status as the
 * state.
 */
package com.bridetra.gamesearch.app;

import com.bridetra.gamesearch.mode.PackageMode;
import com.bridetra.gamesearch.mode.PackageQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The package states of AppManager for the game lists that ask by PackageQuery.
 */
public class PackageHelper {

    public interface PackageListener {
        void onStateChanged(int state, PackageMode changedPackage);
    }

    /**
     * Remembers the wrapper made for each listener so unregisterListener can remove that same
     * object from AppManager.
     */
    private static final Map<PackageListener, AppManager.PackageListener> registered =
            new HashMap<PackageListener, AppManager.PackageListener>();

    public static Map<PackageQuery, PackageMode> queryPackageStatus(
            ArrayList<PackageQuery> queries) {
        return AppManager.queryPackageModes(queries);
    }

    public static synchronized void registerListener(final PackageListener listener) {
        AppManager.PackageListener forward = new AppManager.PackageListener() {
            @Override
            public void onPackageChanged(PackageMode packageMode) {
                // Runs on the main thread, because AppManager posts its notifications there.
                listener.onStateChanged(packageMode.status, packageMode);
            }
        };
        registered.put(listener, forward);
        AppManager.addPackageListener(forward);
    }

    public static synchronized void unregisterListener(PackageListener listener) {
        AppManager.removePackageListener(registered.remove(listener));
    }
}
