package com.bridetra.gamesearch.ui;

import android.support.v4.app.Fragment;

/**
 * SHELL (phase 0): exists so that the tab host compiles; its owner writes it.
 */
public class MineFragment extends Fragment {
}
