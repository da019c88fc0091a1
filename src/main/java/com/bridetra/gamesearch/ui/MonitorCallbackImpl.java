package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.monitor.MonitorCallback;

/**
 * Back online without hot keywords: the search page asks for them again.
 */
public class MonitorCallbackImpl implements MonitorCallback {
    private final SearchFragment fragment;

    public MonitorCallbackImpl(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNetworkAvailable() {
        // A null keywordSource means no keywords have arrived. Once they have, coming back online
        // asks for nothing.
        if (fragment.keywordSource == null) {
            fragment.changeKeywords();
        }
    }
}
