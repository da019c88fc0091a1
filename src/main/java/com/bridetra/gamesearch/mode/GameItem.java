package com.bridetra.gamesearch.mode;

import org.json.JSONObject;

/**
 * A game of a list as the server sends it, with the state of its package on this device once it
 * has been looked up.
 */
public class GameItem {
    /** The package state; null until it has been looked up. */
    public PackageMode packageMode;
    /** The status of packageMode (PackageMode numbers). */
    public int status;

    private final String gameId;
    private final String gameName;
    private final String packageName;
    private final String versionName;
    private final String versionCode;
    private final String downloadUrl;
    private final String iconUrl;
    private final long fileSize;

    /**
     * Every field is optional: missing texts become "" and a missing size 0, so building never
     * throws.
     */
    public GameItem(JSONObject game) {
        gameId = game.optString("id");
        gameName = game.optString("name");
        packageName = game.optString("packageName");
        versionName = game.optString("versionName");
        // Kept as text as sent, unlike SearchItem's int versionCode.
        versionCode = game.optString("versionCode");
        downloadUrl = game.optString("downloadUrl");
        iconUrl = game.optString("icon");
        fileSize = game.optLong("size");
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public long getFileSize() {
        return fileSize;
    }
}
