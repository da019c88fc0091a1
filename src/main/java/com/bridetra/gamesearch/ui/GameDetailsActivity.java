package com.bridetra.gamesearch.ui;

/**
 * SHELL (phase 0): exists so that the screens that open it compile; its owner writes it.
 */
public class GameDetailsActivity extends BaseActivity {
}
