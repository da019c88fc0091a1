package com.bridetra.gamesearch.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * SHELL (phase 0): exists so that its hosts compile; its owner writes it.
 */
public class SquareSubPageFragment extends Fragment {

    public static SquareSubPageFragment newInstance(int position) {
        SquareSubPageFragment fragment = new SquareSubPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }
}
