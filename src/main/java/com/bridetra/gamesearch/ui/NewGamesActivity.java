package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.R;
import com.bridetra.gamesearch.tools.GameGuideApi;

/** The home section's list of new games. */
public class NewGamesActivity extends GameListActivity {
    public NewGamesActivity() {
        // Title, request type and "newgames" go to GameListActivity, which does the rest.
        super(R.string.new_games_title, GameGuideApi.REQUEST_NEW_GAMES, "newgames");
    }
}
