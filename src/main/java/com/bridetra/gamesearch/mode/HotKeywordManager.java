package com.bridetra.gamesearch.mode;

import com.bridetra.gamesearch.app.AppState;

import java.util.List;

/**
 * Hands out the hot keywords of AppState.hotKeywordSource one after another, starting again after
 * the last.
 */
public class HotKeywordManager {
    private static final HotKeywordManager INSTANCE = new HotKeywordManager();

    private int next;

    public static HotKeywordManager getInstance() {
        return INSTANCE;
    }

    /** The hot keywords, or null before the server has answered. */
    public List<String> getKeywords() {
        KeywordSource source = AppState.hotKeywordSource;
        return source == null ? null : source.getKeywords();
    }

    /** The next hot keyword, or "" when there are none. */
    public synchronized String getNextKeyword() {
        List<String> keywords = getKeywords();
        if (keywords == null || keywords.isEmpty()) {
            return "";
        }
        // Wrapping before the read keeps the index in range even when the list shrank: with 3
        // keywords and next at 5, 5 % 3 = 2 gives the third.
        next = next % keywords.size();
        return keywords.get(next++);
    }
}
