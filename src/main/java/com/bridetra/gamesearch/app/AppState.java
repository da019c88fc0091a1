package com.bridetra.gamesearch.app;

import com.bridetra.gamesearch.mode.KeywordSource;

/**
 * State shared by the whole process.
 */
public class AppState {
    /** Whether the download server thread runs. */
    public static boolean serverRunning;
    /** The hot keywords last answered by the server, or null before the first answer. */
    public static KeywordSource hotKeywordSource;
}
