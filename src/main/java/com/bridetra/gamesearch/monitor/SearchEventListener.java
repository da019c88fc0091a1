package com.bridetra.gamesearch.monitor;

/**
 * Hears that the hot keywords can be shown.
 */
public interface SearchEventListener {
    /**
     * Carries no data, so the keywords must be read elsewhere.
     */
    void onHotKeywordsReady();
}
