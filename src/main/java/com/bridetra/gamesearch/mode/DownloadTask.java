/*
 * Collects a download's details through setters, one field at a time, then packs them into an
 * immutable DownloadAppMode through toAppMode. Any field never set keeps its Java default (null or
 * 0) in the result.
 */
package com.bridetra.gamesearch.mode;

/**
 * A download described field by field.
 */
public class DownloadTask {
    String downloadUrl;
    String versionName;
    String gameId;
    String packageName;
    String iconUrl;
    String gameName;
    int versionCode;
    long fileSize;
    /**
     * Becomes the sourceType of the DownloadAppMode.
     */
    String extraInfo;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public DownloadAppMode toAppMode() {
        // gameName fills both gameName and displayName. savePath is null, meaning the app's
        // download folder, and downloadId is -1, meaning no earlier download is replaced.
        // patchUrl, description and iconPath are also null.
        return new DownloadAppMode(iconUrl, packageName, gameId, gameName, gameName, versionName,
                versionCode, downloadUrl, null, fileSize, null, -1L, null, null, extraInfo);
    }
}
