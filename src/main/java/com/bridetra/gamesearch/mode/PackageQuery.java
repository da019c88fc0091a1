package com.bridetra.gamesearch.mode;

/**
 * A PackageKey with its arguments in the order the game lists give them.
 */
public class PackageQuery extends PackageKey {
    public PackageQuery(String packageName, String versionName, int versionCode,
            String downloadUrl, String gameId) {
        // Reorders into PackageKey's order, so a query equals a key built from the same values.
        super(gameId, versionCode, versionName, downloadUrl, packageName);
    }
}
