package com.bridetra.gamesearch.mode;

/**
 * What a download needs to know of its game.
 */
public class DownloadAppMode {
    public final String iconUrl;
    public final String packageName;
    public final String gameId;
    public final String gameName;
    public final String displayName;
    public final String versionName;
    public final int versionCode;
    public final String downloadUrl;
    /** Where to save the file, or null for the app's download folder. */
    public final String savePath;
    public final long fileSize;
    /** A patch to apply instead of the whole package, or null; the server serves none. */
    public final String patchUrl;
    /** The download this one replaces, or -1. */
    public final long downloadId;
    public final String description;
    public final String iconPath;
    public final String sourceType;
    /**
     * The only field that can change after construction; false until setUpdate is called.
     */
    private boolean update;

    /**
     * Every argument is stored as given and none is checked, so null texts pass through to the
     * download.
     */
    public DownloadAppMode(String iconUrl, String packageName, String gameId, String gameName,
            String displayName, String versionName, int versionCode, String downloadUrl,
            String savePath, long fileSize, String patchUrl, long downloadId, String description,
            String iconPath, String sourceType) {
        this.iconUrl = iconUrl;
        this.packageName = packageName;
        this.gameId = gameId;
        this.gameName = gameName;
        this.displayName = displayName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.fileSize = fileSize;
        this.patchUrl = patchUrl;
        this.downloadId = downloadId;
        this.description = description;
        this.iconPath = iconPath;
        this.sourceType = sourceType;
    }

    /** Whether the download updates an installed older version. */
    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
