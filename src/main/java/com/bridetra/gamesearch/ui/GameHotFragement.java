package com.bridetra.gamesearch.ui;

import com.bridetra.gamesearch.tools.GameGuideApi;

/**
 * The game hall's page of the server's hot games.
 */
public class GameHotFragement extends GameRecommendFragement {
    @Override
    int getKind() {
        // Kind and path change together; everything else about the page comes from
        // GameRecommendFragement.
        return GameGuideApi.REQUEST_HOT_GAMES;
    }

    @Override
    String getPath() {
        return "hotgames";
    }
}
