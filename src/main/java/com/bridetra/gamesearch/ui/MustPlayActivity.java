package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.tools.GameGuideApi;

/** The home section's list of must-play games. */
public class MustPlayActivity extends GameListActivity {
    public MustPlayActivity() {
        // Title, request type and "mustplay" go to GameListActivity, which does the rest.
        super(R.string.must_play_title, GameGuideApi.REQUEST_MUST_PLAY, "mustplay");
    }
}
