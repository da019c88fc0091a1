package com.bridetra.gamesearch.adapter;

import com.bridetra.gamesearch.mode.GameItem;

import java.util.List;

/**
 * The game lists' parts shared by their screens.
 */
public class GameListAdapter {

    /** Hears the games once their package states have been looked up. */
    public interface ResolveListener {
        /**
         * Receives the game items, not package names.
         */
        void onResult(List<GameItem> packages);
    }
}
