package com.bridetra.gamesearch.ui;

/**
 * The game hall's page of the server's hot games.
 */
public class GameHotFragement extends GameRecommendFragement {
    @Override
    String getListName() {
        return "hot";
    }
}
