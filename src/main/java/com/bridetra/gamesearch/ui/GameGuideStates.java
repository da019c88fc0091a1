package com.bridetra.gamesearch.ui;

/**
 * A holder for LoadState only; it has no members of its own.
 */
public class GameGuideStates {
    /** The state of a screen's data. */
    public enum LoadState {
        LOADING, SUCCEED, FAILED, NONE, NOT_FOUND
    }
}
