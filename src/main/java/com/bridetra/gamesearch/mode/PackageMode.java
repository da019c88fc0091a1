package com.bridetra.gamesearch.mode;

/**
 * The state of one game's package on this device: its download, if any, and its installed
 * version. Status numbers: 0 none, 4 waiting, 8 downloading, 16 paused, 32 failed, 64 downloaded,
 * 4096 installed, 16384 an update is available.
 */
public class PackageMode {
    /**
     * Each status is a single bit, from 4 = 1 << 2 up to 16384 = 1 << 14.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 4;
    public static final int STATUS_RUNNING = 8;
    public static final int STATUS_PAUSED = 16;
    public static final int STATUS_FAILED = 32;
    public static final int STATUS_DOWNLOADED = 64;
    public static final int STATUS_INSTALLED = 4096;
    public static final int STATUS_UPDATE = 16384;

    public String gameId;
    public String gameName;
    public String packageName;
    public int status;
    /** -1 when there is no download. */
    public long downloadId = -1;
    public String downloadUrl;
    public long currentSize;
    public long totalSize;
    /** The downloaded file's path, or null. */
    public String savePath;
    /** The same as savePath: where the installer finds the file. */
    public String downloadDest;
    /** Why the download failed or paused, or null. */
    public String reason;
    /**
     * The installed fields stay false, null and 0 until set.
     */
    public boolean installed;
    public String localVersionName;
    public int localVersionCode;
    /** The version that an update brings, when status is 16384. */
    public String updateInfo;
    /** Patches are never served, so these stay empty. */
    public String patchInfo;
    public boolean isDiffUpdate;
}
