package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.tools.GameGuideApi;

/** The home section's list of recommended games. */
public class RecommendedListActivity extends GameListActivity {
    public RecommendedListActivity() {
        // Title, request type and "recommended" go to GameListActivity, which does the rest.
        super(R.string.recommended_title, GameGuideApi.REQUEST_RECOMMENDED, "recommended");
    }
}
