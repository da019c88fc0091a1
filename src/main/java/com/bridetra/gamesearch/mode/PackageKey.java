/*
 * Identifies one version of a game by five fields. equals and hashCode both cover all five, so a
 * PackageKey can serve as a hash-map key, and null fields are allowed.
 */
package com.bridetra.gamesearch.mode;

/**
 * Names the version of a game whose package state is asked for; equal when all fields are equal.
 */
public class PackageKey {
    public final String gameId;
    public final int versionCode;
    public final String versionName;
    public final String downloadUrl;
    public final String packageName;

    public PackageKey(String gameId, int versionCode, String versionName, String downloadUrl,
            String packageName) {
        this.gameId = gameId;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.packageName = packageName;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null, and it lets a PackageQuery compare equal to a plain PackageKey
        // holding the same values, in either direction.
        if (!(o instanceof PackageKey)) {
            return false;
        }
        PackageKey other = (PackageKey) o;
        return versionCode == other.versionCode && same(gameId, other.gameId)
                && same(versionName, other.versionName) && same(downloadUrl, other.downloadUrl)
                && same(packageName, other.packageName);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode boxes versionCode and accepts null elements. Because it hashes exactly
        // the fields equals compares, equal keys always get equal hashes.
        return java.util.Arrays.hashCode(
                new Object[] {gameId, versionCode, versionName, downloadUrl, packageName});
    }

    private static boolean same(String a, String b) {
        // Null-safe comparison: two nulls are equal, and null never equals a string.
        return a == null ? b == null : a.equals(b);
    }
}
