package com.bridetra.gamesearch.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridetra.gamesearch.R;

/**
 * Shares a text through the system's share chooser. The args hold "share_content" (the text) and
 * "share_type" (1 an event, 2 a game), which picks the chooser's title.
 */
public class ShareManager {
    /**
     * There is a single shared instance, and it holds no state.
     */
    private static final ShareManager INSTANCE = new ShareManager();

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    public void share(Activity activity, Bundle args) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // Missing content puts a null text in the intent.
        send.putExtra(Intent.EXTRA_TEXT, args.getString("share_content"));
        String[] titles = activity.getResources().getStringArray(R.array.share_titles);
        int type = args.getInt("share_type");
        // Any type but 1, including a missing one (read as 0), takes the second title. The array
        // needs at least two entries.
        activity.startActivity(Intent.createChooser(send, titles[type == 1 ? 0 : 1]));
    }
}
