package com.bridetra.gamesearch.app;

import android.app.Activity;

/**
 * SHELL (phase 0): exists so that the search results compile; its owner writes it.
 */
public class ShareDialog {

    public ShareDialog(Activity activity, String gameId, String description, String packageName,
            String iconPath) {
    }

    public void show() {
    }
}
