/*
 * Builds share text from a string resource filled with the game's description and package name,
 * then passes it with a share type to ShareManager.
 */
package com.bridetra.gamesearch.app;

import android.app.Activity;
import android.os.Bundle;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.ui.share.ShareManager;

/**
 * Shares a game: its description and where to get its package, through the system's share
 * chooser.
 */
public class ShareDialog {
    private final Activity activity;
    private final String description;
    private final String packageName;

    public ShareDialog(Activity activity, String gameId, String description, String packageName,
            String iconPath) {
        this.activity = activity;
        this.description = description;
        this.packageName = packageName;
    }

    public void show() {
        Bundle args = new Bundle();
        // The resource's two format arguments receive the description and then the package name.
        args.putString("share_content",
                activity.getString(R.string.share_game_content, description, packageName));
        args.putInt("share_type", 2);
        ShareManager.getInstance().share(activity, args);
    }
}
