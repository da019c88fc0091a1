/*
 * Parses a search answer into SearchItems, kept in server order. Each item holds fixed server
 * fields plus mutable package-state fields, such as status, downloadId and savePath, that callers
 * fill in after looking the game up on the device. Parsing is strict: any required field missing
 * from any game throws JSONException.
 */
package com.bridetra.gamesearch.mode;

import com.bridetra.gamesearch.response.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server's answer to a search: {"data": [game, ...]}.
 */
public class SearchResultMode extends BaseResponse {
    private final List<SearchItem> items = new ArrayList<SearchItem>();

    @Override
    public void parse(JSONObject json) throws JSONException {
        super.parse(json);
        // "data" must be an array; otherwise the parse throws before any item is added.
        JSONArray array = json.getJSONArray("data");
        for (int i = 0; i < array.length(); i++) {
            // An item that fails stops the loop, leaving only the items before it in the list.
            items.add(new SearchItem(array.getJSONObject(i)));
        }
    }

    public List<SearchItem> getItems() {
        return items;
    }

    /** A game found, and the state of its package on this device as last told (PackageMode). */
    public static class SearchItem {
        private final String gameId;
        private final String gameName;
        private final String packageName;
        private final String versionName;
        private final int versionCode;
        private final String downloadUrl;
        private final String iconUrl;
        private final String description;
        private final long fileSize;
        private final boolean comingSoon;
        private final String sourceType;
        /**
         * Starts at 0, the PackageMode "none" number, until setStatus is called.
         */
        private int status;
        /**
         * -1 means no download is known; getTaskState depends on this sign.
         */
        private long downloadId = -1;
        private long currentSize;
        private long totalSize;
        private String savePath;
        private String reason;
        private boolean installed;
        private String updateInfo;
        private String localVersionName;
        private int localVersionCode;
        private String patchInfo;

        /**
         * Package-private, so items are only built by parse. Every getXxx call throws when its key
         * is missing, so every item that exists carries all of these fields.
         */
        SearchItem(JSONObject game) throws JSONException {
            gameId = game.getString("id");
            gameName = game.getString("name");
            packageName = game.getString("packageName");
            versionName = game.getString("versionName");
            versionCode = game.getInt("versionCode");
            downloadUrl = game.getString("downloadUrl");
            iconUrl = game.getString("icon");
            description = game.getString("description");
            fileSize = game.getLong("size");
            // "released" is required, and comingSoon is its negation: "released": false makes
            // isComingSoon return true.
            comingSoon = !game.getBoolean("released");
            // Optional: the explicit null fallback makes getSourceType return null, not "", when
            // the key is absent.
            sourceType = game.optString("sourceType", null);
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

        public int getVersionCode() {
            return versionCode;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        /** The server serves whole packages, so an update downloads the package itself. */
        public String getUpdateUrl() {
            return downloadUrl;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        /** Where the icon is found, for a download's record and for sharing: its address. */
        public String getIconPath() {
            return iconUrl;
        }

        public String getDescription() {
            return description;
        }

        public long getFileSize() {
            return fileSize;
        }

        /** Not yet released: nothing to download. */
        public boolean isComingSoon() {
            return comingSoon;
        }

        public String getSourceType() {
            return sourceType;
        }

        /** 2 when the engine holds no download of it (a download starts from these data), else 0. */
        public int getTaskState() {
            // Example: a fresh item has downloadId -1 and gives 2; after setDownloadId(7), or even
            // setDownloadId(0), it gives 0.
            return downloadId < 0 ? 2 : 0;
        }

        public int getStatus() {
            return status;
        }

        /**
         * Expects one of the PackageMode status numbers, for example 8 while downloading or 4096
         * once installed.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public long getDownloadId() {
            return downloadId;
        }

        public void setDownloadId(long downloadId) {
            this.downloadId = downloadId;
        }

        public void setCurrentSize(long currentSize) {
            this.currentSize = currentSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public String getSavePath() {
            return savePath;
        }

        /**
         * Stays null until a caller copies it in from the package state.
         */
        public void setSavePath(String savePath) {
            this.savePath = savePath;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }

        public void setUpdateInfo(String updateInfo) {
            this.updateInfo = updateInfo;
        }

        public void setLocalVersionName(String localVersionName) {
            this.localVersionName = localVersionName;
        }

        public void setLocalVersionCode(int localVersionCode) {
            this.localVersionCode = localVersionCode;
        }

        public void setPatchInfo(String patchInfo) {
            this.patchInfo = patchInfo;
        }
    }
}
